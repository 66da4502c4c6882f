/*
 * Exercises saving, loading, drafts, deletion, lookups, deployment and dictionary generation
 * against a metadata database rebuilt before each test. Every test starts as user 100 of ISV isv1;
 * saves through the shared writer are stamped with that user and ISV, and saveDraft switches the
 * user and leaves it switched. Most tests first save the Models payload as master model m1, then
 * check rows with SQL counts or through the reader and the design-meta DAO.
 */
package kd.bos.datamodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.datamodel.metadata.DMMetaCategory;
import kd.bos.datamodel.metadata.DataModelDesignMeta;
import kd.bos.datamodel.metadata.dao.PDMEntityMetaBuilder;
import kd.bos.datamodel.metadata.pdm.DeployPDMMetadataDao;
import kd.bos.datamodel.metadata.pdm.IPDMDesignMetaReader;
import kd.bos.datamodel.metadata.pdm.IPDMDesignMetaWriter;
import kd.bos.datamodel.metadata.pdm.PDMDesignMetaDao;
import kd.bos.datamodel.metadata.pdm.PDMDesignMetaVisitFactory;
import kd.bos.datamodel.metadata.pdm.PDMEntityDesignMeta;
import kd.bos.datamodel.metadata.pdm.PDMEntityMetadata;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.metadata.deploy.DeployFile;

/**
 * Jobs 1 to 5, 9, 10 and 11 on an in-memory H2 metadata database.
 */
class DatabaseTest {
    private final IPDMDesignMetaWriter writer = PDMDesignMetaVisitFactory.getPDMDesignMetaWriter();
    private final IPDMDesignMetaReader reader = PDMDesignMetaVisitFactory.getPDMDesignMetaReader();

    /**
     * Runs before every test so rows never carry over between tests.
     */
    @BeforeEach
    void database() {
        Models.freshDatabase();
        Models.setUser("100", "isv1");
    }

    /**
     * Converts the payload, turns it into master design rows, saves them and returns the converted
     * model so callers can reuse it, as the dictionary test does.
     */
    private PDMEntityMetadata saveMaster(Map<String, Object> payload) {
        PDMEntityMetadata pdm = writer.convertToMetadata(payload);
        writer.save(writer.convertToMDesignMeta(pdm));
        return pdm;
    }

    /**
     * Changes the current user and does not restore it. Each draft renames the second table so a
     * test can tell whose draft a load applied; drafts go through convertToDeltaDesignMeta into
     * the _D tables with the creator recorded.
     */
    private void saveDraft(String userId, String tableBName) {
        Models.setUser(userId, "isv1");
        PDMEntityMetadata pdm = writer.convertToMetadata(Models.payload());
        pdm.getPackageAps().get(0).getTableAps().get(1).setTableName(tableBName);
        writer.save(writer.convertToDeltaDesignMeta(pdm));
    }

    /**
     * Returns the tableName of each TableAp item under dmmeta.items, in stored order.
     */
    @SuppressWarnings("unchecked")
    private List<Object> tableNames(Map<String, Object> designMeta) {
        List<Map<String, Object>> items = (List<Map<String, Object>>) ((Map<String, Object>) designMeta.get("dmmeta")).get("items");
        return items.stream().filter(i -> "TableAp".equals(i.get("_Type_"))).map(i -> i.get("tableName")).collect(Collectors.toList());
    }

    @Test
    void payloadIsSavedAsMasterRows() {
        PDMEntityMetadata pdm = writer.convertToMetadata(Models.payload());
        // The number is stored lower-cased, so "Renamed" is matched as 'renamed'; fdata starting
        // with '<' fits the XML text that getDataXml returns below.
        pdm.setNumber("Renamed");
        writer.save(writer.convertToMDesignMeta(pdm));
        for (String table : new String[]{"T_DM_PDMMODEL_M", "T_DM_PDMDIAGRAM_M"}) {
            assertEquals(1, Models.count("select count(*) from " + table
                    + " where fid = 'm1' and fnumber = 'renamed' and fname = 'Model 1' and fisv = 'isv1' and fdata like '<%'"));
        }
        assertTrue(reader.loadEntityDesignMeta("m1").getDataXml().contains("famount"));
    }

    @Test
    void draftOfTheCurrentUserIsAppliedAndDeletedAlone() {
        saveMaster(Models.payload());
        // User 200 saves first and user 100 second; since the last saveDraft leaves user 100
        // current, the load applies only t_b_mine.
        saveDraft("200", "t_b_other");
        saveDraft("100", "t_b_mine");
        Map<String, Object> withDraft = reader.loadDesignMeta("m1");
        assertEquals(List.of("t_a", "t_b_mine"), tableNames(withDraft));
        // mergeVersion is a digit string when a draft was applied and empty when only the master
        // was loaded.
        assertTrue(((String) withDraft.get("mergeVersion")).matches("\\d+"));

        // Removes only the current user's draft rows from both draft tables; user 200's rows stay.
        assertTrue(writer.deleteDeltaData("m1"));
        Map<String, Object> masterOnly = reader.loadDesignMeta("m1");
        assertEquals(List.of("t_a", "t_b"), tableNames(masterOnly));
        assertEquals("", masterOnly.get("mergeVersion"));
        assertEquals(1, Models.count("select count(*) from T_DM_PDMMODEL_D where fcreator = 200"));
        assertEquals(0, Models.count("select count(*) from T_DM_PDMDIAGRAM_D where fcreator = 100"));
        assertEquals(1, Models.count("select count(*) from T_DM_PDMDIAGRAM_D where fcreator = 200"));
    }

    @Test
    void loadGivesTablesColumnsAndNullForUnknownIds() {
        saveMaster(Models.payload());
        Map<String, Object> designMeta = reader.loadDesignMeta("m1");
        assertEquals(List.of("t_a", "t_b"), tableNames(designMeta));
        Map<String, Object> content = Map.of("dmmeta", designMeta.get("dmmeta"));
        // Feeding the loaded dmmeta back through the converter must give the same model the
        // payload gave.
        SerializationTest.assertModel(writer.convertToMetadata(content));
        assertEquals("app1", reader.loadBaseMeta("m1", DMMetaCategory.MDataModel).getBizappId());
        assertNull(reader.loadBaseMeta("nothing", DMMetaCategory.MDataModel));
    }

    @Test
    void deleteRemovesMastersAndDraftsOrNothing() {
        saveMaster(Models.payload());
        saveDraft("100", "t_b_mine");
        // The trigger makes deletes from the diagram master table fail, so the model delete cannot
        // complete.
        Models.execute("CREATE TRIGGER REFUSE BEFORE DELETE ON T_DM_PDMDIAGRAM_M FOR EACH ROW CALL '" + FailingTrigger.class.getName() + "'");
        assertThrows(RuntimeException.class, () -> writer.delete(new Object[]{"m1"}));
        // Both the model master and the draft survive the failed delete, so it removes all or
        // nothing.
        assertEquals(1, Models.count("select count(*) from T_DM_PDMMODEL_M"));
        assertEquals(1, Models.count("select count(*) from T_DM_PDMMODEL_D"));

        Models.execute("DROP TRIGGER REFUSE");
        writer.delete(new Object[]{"m1"});
        for (String table : new String[]{"T_DM_PDMMODEL_M", "T_DM_PDMDIAGRAM_M", "T_DM_PDMMODEL_D", "T_DM_PDMDIAGRAM_D"}) {
            assertEquals(0, Models.count("select count(*) from " + table));
        }

        saveMaster(Models.payload());
        saveDraft("100", "t_b_mine");
        // Removes the diagram drafts but, as the counts show, leaves the model master row.
        PDMDesignMetaDao.deleteModelById("m1");
        assertEquals(0, Models.count("select count(*) from T_DM_PDMDIAGRAM_D"));
        assertEquals(1, Models.count("select count(*) from T_DM_PDMMODEL_M"));
    }

    @Test
    void lookups() {
        saveMaster(Models.payload());
        Models.setUser("100", "isv2");
        Map<String, Object> other = Models.payload();
        @SuppressWarnings("unchecked")
        Map<String, Object> dmmeta = (Map<String, Object>) other.get("dmmeta");
        // m2 becomes an extension of m1 owned by isv2, with its own key model2 so number lookups
        // can tell the two apart.
        dmmeta.putAll(Map.of("Id", "m2", "MasterId", "m1", "Isv", "isv2"));
        ((Map<String, Object>) ((List<?>) dmmeta.get("items")).get(0)).put("Key", "model2");
        saveMaster(other);

        assertEquals(2, PDMDesignMetaDao.getDataModelDesignMeta(false).size());
        // With true, only the current ISV's models are listed; the current ISV is now isv2, so
        // only m2.
        List<DataModelDesignMeta> mine = PDMDesignMetaDao.getDataModelDesignMeta(true);
        assertEquals(List.of("m2"), mine.stream().map(DataModelDesignMeta::getId).collect(Collectors.toList()));
        assertEquals("app1", PDMDesignMetaDao.getBizAppIdByModelId("m1"));
        assertNull(PDMDesignMetaDao.getBizAppIdByModelId("nothing"));
        var type = OrmUtils.getDataEntityType(PDMEntityDesignMeta.class);
        assertTrue(PDMDesignMetaDao.modelExist("m2", type));
        assertFalse(PDMDesignMetaDao.modelExist("nothing", type));
        // True for m1, which has an extension, and false for m2, which has none.
        assertTrue(PDMDesignMetaDao.modelExistExt("m1", type));
        assertFalse(PDMDesignMetaDao.modelExistExt("m2", type));
        assertEquals(1, PDMDesignMetaDao.getParalleExtCountByIsv("m1", "isv2"));
        assertEquals(0, PDMDesignMetaDao.getParalleExtCountByIsv("m1", "isv1"));
        assertEquals("m2", PDMDesignMetaDao.getPDMEntityDesignByNumber("model2").getId());
        assertNull(PDMDesignMetaDao.getPDMEntityDesignByNumber("nothing"));
        // A blank number finds nothing.
        assertNull(PDMDesignMetaDao.getPDMEntityDesignByNumber(" "));
    }

    @Test
    void deployFileOfASavedModelRebuildsIt() {
        saveMaster(Models.payload());
        DeployFile file = DeployPDMMetadataDao.getDataModelDeployFile("m1").get(0);
        // The deploy file is named from the model number plus ".kpdm", and its content alone
        // rebuilds the same model.
        assertEquals("model1.kpdm", file.getName());
        SerializationTest.assertModel(PDMEntityMetaBuilder.buildPDMEntityMetadata(file.getContent()));
        // A master model's own id is its master id.
        assertEquals("m1", DeployPDMMetadataDao.getDataModelMetadata("m1").getMasterId());
    }

    @Test
    void modelWithoutADiagramLoadsAndDeploys() {
        PDMEntityMetadata pdm = writer.convertToMetadata(Models.payload());
        // With no diagram, the save writes no diagram master row, and the deploy metadata then
        // holds a single design meta.
        pdm.setPdmDiagramMetadata(null);
        writer.save(writer.convertToMDesignMeta(pdm));
        assertEquals(0, Models.count("select count(*) from T_DM_PDMDIAGRAM_M"));
        assertEquals(List.of("t_a", "t_b"), tableNames(reader.loadDesignMeta("m1")));
        assertEquals(1, DeployPDMMetadataDao.getDataModelMetadata("m1").getDesignMetas().size());
        DeployFile file = DeployPDMMetadataDao.getDataModelDeployFile("m1").get(0);
        SerializationTest.assertModel(PDMEntityMetaBuilder.buildPDMEntityMetadata(file.getContent()));
    }

    @Test
    @SuppressWarnings("unchecked")
    void extensionIsAppliedOverItsMastersBase() {
        saveMaster(Models.payload());
        Map<String, Object> ext = Models.payload();
        Map<String, Object> dmmeta = (Map<String, Object>) ext.get("dmmeta");
        // The extension drops BizappId; the test expects the rebuilt model to take app1 from its
        // master along with the renamed t_b_ext.
        dmmeta.putAll(Map.of("Id", "m2", "MasterId", "m1"));
        dmmeta.remove("BizappId");
        ((List<Map<String, Object>>) dmmeta.get("items")).stream().filter(i -> "tb".equals(i.get("Id")))
                .forEach(i -> i.put("tableName", "t_b_ext"));
        saveMaster(ext);

        PDMEntityMetadata rebuilt = PDMEntityMetaBuilder.buildPDMEntityMetadata(
                DeployPDMMetadataDao.getDataModelDeployFile("m2").get(0).getContent());
        assertEquals("m2", rebuilt.getId());
        assertEquals("app1", rebuilt.getBizappId());
        assertEquals("t_b_ext", rebuilt.getPackageAps().get(0).getTableAps().get(1).getTableName());
    }

    @Test
    void dictionaryIsWrittenForChangedTablesOnly() {
        // Registers app1 under the number APP1, which the dictionary rows store as fappnumber.
        AppMetadataCache.register(new AppInfo("app1", "APP1"));
        PDMEntityMetadata pdm = saveMaster(Models.payload());
        PDMDesignMetaDao.genDictionary(List.of(pdm));
        assertEquals(2, Models.count("select count(*) from T_DM_DICTTABLE where fappnumber = 'APP1' and fmodelnumber = 'model1'"));
        // The scale is stored in fscole; DECIMAL again has length 0 with precision 18 and scale 2.
        assertEquals(1, Models.count("select count(*) from T_DM_DICTCOLUMN where ftablename = 'T_A' and fcolumnname = 'FAMOUNT'"
                + " and fdatatype = 'DECIMAL' and flength = 0 and fprecision = 18 and fscole = 2"));
        assertEquals(1, Models.count("select count(*) from T_DM_DICTINDEX where fcolumns = 'FNUMBER' and fisunique"));
        assertEquals(1, Models.count("select count(*) from T_DM_DICTCOLUMN where fcolumnname = 'FNUMBER' and fallownull"));
        assertEquals(2, Models.count("select count(*) from T_DM_DICTCOLUMN where fcolumnname = 'FID' and not fallownull"));
        // Counts distinct timestamps so the second run can show no column row was rewritten.
        int stamp = Models.count("select count(distinct ftimestamp) from T_DM_DICTCOLUMN");

        // Running again with the model unchanged keeps all five column rows and their timestamps.
        PDMDesignMetaDao.genDictionary(List.of(pdm));
        assertEquals(5, Models.count("select count(*) from T_DM_DICTCOLUMN"));
        assertEquals(stamp, Models.count("select count(distinct ftimestamp) from T_DM_DICTCOLUMN"));

        // Raising the table version and removing FAMOUNT, column index 2, makes the next run
        // rewrite T_A's dictionary rows, leaving two columns and version 2.
        pdm.getPackageAps().get(0).getTableAps().get(0).setVersion(2);
        pdm.getPackageAps().get(0).getTableAps().get(0).getColumns().remove(2);
        PDMDesignMetaDao.genDictionary(List.of(pdm));
        assertEquals(2, Models.count("select count(*) from T_DM_DICTCOLUMN where ftablename = 'T_A'"));
        assertEquals(1, Models.count("select count(*) from T_DM_DICTTABLE where ftablename = 'T_A' and fversion = 2"));
    }
}
