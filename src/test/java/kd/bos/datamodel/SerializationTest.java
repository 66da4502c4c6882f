/*
 * Checks the routes by which a physical data model is converted, none of which touch the database.
 * The designer payload is turned into typed metadata by the writer and back into a designer map.
 * It also goes through the XML serializer, with and without a base object, and into a deployment
 * file. assertModel holds the checks that every route must preserve, and @BeforeEach sets user 100
 * and isv "isv1" before each test.
 */
package kd.bos.datamodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.datamodel.domainmodel.DataModelMetaSerializer;
import kd.bos.datamodel.meta.element.DMPackageAp;
import kd.bos.datamodel.meta.element.pdm.ColumnAp;
import kd.bos.datamodel.meta.element.pdm.PhysicalDiagram;
import kd.bos.datamodel.meta.element.pdm.ReferenceSymbolAp;
import kd.bos.datamodel.meta.element.pdm.RelationShipAp;
import kd.bos.datamodel.meta.element.pdm.TableAp;
import kd.bos.datamodel.metadata.DataModelDesignMeta;
import kd.bos.datamodel.metadata.dao.PDMEntityMetaBuilder;
import kd.bos.datamodel.metadata.pdm.DeployPDMMetadataDao;
import kd.bos.datamodel.metadata.pdm.IPDMDesignMetaWriter;
import kd.bos.datamodel.metadata.pdm.PDMDesignMetaVisitFactory;
import kd.bos.datamodel.metadata.pdm.PDMEntityMetadata;
import kd.bos.metadata.deploy.DeployFile;

/**
 * Jobs 1 and 3 (designer maps), 10 (deployment XML) and 12 (XML round trip), without the database.
 */
class SerializationTest {
    /**
     * JUnit creates a new test instance for each test by default, so each test gets its own
     * writer.
     */
    private final IPDMDesignMetaWriter writer = PDMDesignMetaVisitFactory.getPDMDesignMetaWriter();

    @BeforeEach
    void user() {
        // The XML round trip expects getIsv to return "isv1", which can only come from this
        // setting.
        Models.setUser("100", "isv1");
    }

    /**
     * Goes beyond assertModel. The expected seq values equal each item's index in its list: the
     * second table is 1, the third column 2, the first relationship 0 and the second table symbol
     * 1.
     */
    @Test
    void designerPayloadBecomesTypedModelAndDiagram() {
        PDMEntityMetadata pdm = writer.convertToMetadata(Models.payload());

        assertEquals("m1", pdm.getId());
        assertEquals("model1", pdm.getNumber());
        assertEquals("Model 1", pdm.getName().getLocaleValue());
        assertEquals("two tables", pdm.getDescription().getLocaleValue());
        assertEquals("app1", pdm.getBizappId());
        DMPackageAp pkg = pdm.getPackageAps().get(0);
        TableAp b = pkg.getTableAps().get(1);
        assertEquals(List.of("t_a", "t_b"), List.of(pkg.getTableAps().get(0).getTableName(), b.getTableName()));
        assertEquals(1, b.getSeq());
        TableAp a = pkg.getTableAps().get(0);
        ColumnAp amount = a.getColumns().get(2);
        assertEquals("famount", amount.getColumnName());
        assertEquals(2, amount.getSeq());
        assertEquals(2, amount.getColumnPrecision());
        assertEquals("a1", a.getPrimaryKey().getPkColumnList().get(0).getRefId());
        assertEquals("idx_t_a_number", a.getIndexs().get(0).getIndexName());
        RelationShipAp rel = pkg.getRelationshipAps().get(0);
        assertEquals(0, rel.getSeq());
        assertEquals("b2", rel.getRelEnd().getColumnIds().get(0).getRefId());

        PhysicalDiagram diagram = pdm.getPdmDiagramMetadata().getPhysicalDiagramAps().get(0);
        assertEquals("model1", pdm.getPdmDiagramMetadata().getNumber());
        assertEquals(1, diagram.getTableSymbolAps().get(1).getSeq());
        assertEquals(300, diagram.getTableSymbolAps().get(1).getPosition().getX());
        ReferenceSymbolAp ref = diagram.getReferenceSymbolAps().get(0);
        assertEquals("tb", ref.getDestinationSymbol().getTableId());
        assertEquals("r1", ref.getRelationShipSymbol().getRelationShipId());
    }

    @Test
    void designerMapReadsBackAsTheSameModel() {
        Map<String, Object> clientMeta = writer.convertToMetadata(Models.payload()).buildDesignMeta("zh_CN");
        // The datatype map is keyed by short values, so the key is cast to short; an Integer 14
        // would not match a Short key and would give null.
        assertEquals("DECIMAL", ((Map<?, ?>) clientMeta.get("datatype")).get((short) 14));

        // Only the dmmeta entry of the built map is passed on, with no language, so the model read
        // back comes from the produced map alone and not from the original payload.
        Map<String, Object> content = new HashMap<>();
        content.put("dmmeta", clientMeta.get("dmmeta"));
        PDMEntityMetadata back = writer.convertToMetadata(content);
        assertModel(back);
        PhysicalDiagram diagram = back.getPdmDiagramMetadata().getPhysicalDiagramAps().get(0);
        assertEquals(2, diagram.getTableSymbolAps().size());
        assertEquals("right", diagram.getReferenceSymbolAps().get(0).getSourceLinePoint());
    }

    @Test
    void nameReadInEnglishStaysEnglish() {
        Map<String, Object> payload = Models.payload();
        // With en_US as the payload language, names are stored only under en_US, so zh_CN must be
        // null.
        payload.put("language", "en_US");
        PDMEntityMetadata pdm = writer.convertToMetadata(payload);
        TableAp a = pdm.getPackageAps().get(0).getTableAps().get(0);
        assertEquals("Table A", a.getName().get("en_US"));
        assertNull(a.getName().get("zh_CN"));

        Map<String, Object> english = pdm.buildDesignMeta("en_US");
        // Map.of gives an immutable map, so it is copied into a HashMap before being passed on, as
        // the other tests pass mutable maps.
        Map<String, Object> content = new HashMap<>(Map.of("language", "en_US", "dmmeta", english.get("dmmeta")));
        TableAp back = writer.convertToMetadata(content).getPackageAps().get(0).getTableAps().get(0);
        assertEquals("Table A", back.getName().get("en_US"));
    }

    @Test
    void xmlRoundTripWithAndWithoutBase() {
        DataModelMetaSerializer<PDMEntityMetadata> ser = new DataModelMetaSerializer<>("PhysicalDataModel");
        PDMEntityMetadata pdm = writer.convertToMetadata(Models.payload());
        // Adds an English name that the payload lacks, so the XML must carry a second language for
        // the check after reading.
        pdm.getPackageAps().get(0).getTableAps().get(0).getName().put("en_US", "Table A en");
        // A null base gives XML for the whole model, not a difference against another model.
        String xml = ser.buildDiffXml(pdm, null);

        // The map route is checked separately from the XML route that follows.
        assertModel(ser.deserializeFromMap(ser.serializeToMap(pdm), null));
        PDMEntityMetadata read = ser.deserializeFromXml(xml, null);
        assertModel(read);
        assertEquals("Table A en", read.getPackageAps().get(0).getTableAps().get(0).getName().get("en_US"));
        assertEquals("isv1", read.getIsv());

        PDMEntityMetadata base = Models.model();
        // With a base, the XML is applied onto that same object. The check of one package shows
        // the package is merged rather than appended.
        PDMEntityMetadata applied = ser.deserializeFromXml(xml, base);
        assertSame(base, applied);
        assertEquals(1, applied.getPackageAps().size());
        assertModel(applied);
    }

    @Test
    void deploymentXmlRebuildsAModelWithoutMaster() {
        PDMEntityMetadata pdm = writer.convertToMetadata(Models.payload());
        String xml = new DataModelMetaSerializer<>("PhysicalDataModel").buildDiffXml(pdm, null);
        // The model and its diagram are each serialized and wrapped on their own, because the
        // deployment step takes them as two arguments.
        DataModelDesignMeta designMeta = pdm.convertMDesignMeta(xml, null);
        DataModelDesignMeta diagramMeta = pdm.getPdmDiagramMetadata().convertMDesignMeta(
                new DataModelMetaSerializer<>("PhysicalDataModel").buildDiffXml(pdm.getPdmDiagramMetadata(), null), null);

        List<DeployFile> files = DeployPDMMetadataDao.getDataModelMetadata(designMeta, diagramMeta);
        assertEquals("model1.kpdm", files.get(0).getName());
        assertModel(PDMEntityMetaBuilder.buildPDMEntityMetadata(files.get(0).getContent()));
        // Without model meta there is no file list at all. A file built from the diagram alone
        // does not rebuild into a model, so the builder gives null.
        assertNull(DeployPDMMetadataDao.getDataModelMetadata(null, diagramMeta));
        String diagramOnly = DeployPDMMetadataDao.getDataModelMetadata(diagramMeta, null).get(0).getContent();
        assertNull(PDMEntityMetaBuilder.buildPDMEntityMetadata(diagramOnly));
    }

    /**
     * Reads by index 0, so the order of packages, tables and columns is part of what is checked.
     */
    static void assertModel(PDMEntityMetadata pdm) {
        assertEquals("model1", pdm.getNumber());
        DMPackageAp pkg = pdm.getPackageAps().get(0);
        assertEquals(2, pkg.getTableAps().size());
        TableAp a = pkg.getTableAps().get(0);
        assertEquals("t_a", a.getTableName());
        assertEquals(List.of("fid", "fnumber", "famount"), a.getColumns().stream().map(ColumnAp::getColumnName).toList());
        assertEquals(18, a.getColumns().get(2).getColumnLength());
        assertEquals("pk_t_a", a.getPrimaryKey().getPk());
        assertEquals("a2", a.getIndexs().get(0).getIndexColumnAps().get(0).getRefId());
        assertEquals("ta", pkg.getRelationshipAps().get(0).getRelStart().getTableId());
    }
}
