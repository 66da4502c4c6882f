/*
 * Persists physical data model designs in the metadata store. It turns a nested map from the
 * client into PDM metadata, diffs that metadata against the loaded base metadata into XML, and
 * wraps the XML in master or delta design records for the model and its optional diagram. save
 * replaces records one at a time. delete removes master rows and their matching delta rows in one
 * new transaction, and deleteDeltaData drops the current user's delta rows for the current ISV.
 * Every conversion uses one serializer, whose binder locale is set before each use: to the request
 * language when deserializing and to zh_CN when building diff XML.
 */
package kd.bos.datamodel.metadata.pdm;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.datamodel.metadata.AbstractDataModelMetadata;
import kd.bos.datamodel.metadata.DMClientMetadata;
import kd.bos.datamodel.metadata.DMMetaCategory;
import kd.bos.datamodel.metadata.DataModelDesignMeta;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.db.SqlBuilder;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.isv.ISVService;
import kd.bos.metadata.dao.MetadataSerializer;
import kd.bos.metadata.domainmodel.DomainModelBinder;

class PDMDesignMetaWriter implements IPDMDesignMetaWriter {
    private static final String ZH_CN="zh_CN";
    private static final String DM_META="dmmeta";
    private static final String modelType = "PhysicalDataModel";
    /**
     * Every conversion method uses this one serializer. Its binder locale is mutable state, so
     * each method sets the locale right before serializing.
     */
    protected MetadataSerializer serializer = new MetadataSerializer(modelType);
    public PDMDesignMetaWriter(){
        // The inherit fix is switched on only when the binder is a DomainModelBinder; any other
        // binder is left as it is.
        if (serializer.getBinder() instanceof DomainModelBinder) {
            ((DomainModelBinder) serializer.getBinder()).setInheritFix(true);
        }
    }

    @Override
    public void save(List<DataModelDesignMeta> designMetaList) {
        // Each record is deleted by its id and then saved again, so an existing row is replaced
        // rather than merged. This method opens no transaction around the pairs.
        for (DataModelDesignMeta designMeta : designMetaList) {
            BusinessDataWriter.delete(OrmUtils.getDataEntityType(designMeta.getClass()), new Object[]{designMeta.getId()});
            BusinessDataWriter.save(OrmUtils.getDataEntityType(designMeta.getClass()),new Object[]{designMeta});
        }
    }

    @Override
    public void delete(Object[] ids) {

        // The delta ids are looked up by master id before the transaction opens, because the delta
        // tables are then deleted by their own ids.
        List<String> dataModelIdList = getDIdsByMasterIds(ids, OrmUtils.getDataEntityType(DeltaPDMEntityDesignMeta.class));
        List<String> diagramIdList = getDIdsByMasterIds(ids, OrmUtils.getDataEntityType(DeltaPDMDiagramDesignMeta.class));

        // requiresNew runs the four deletes in a transaction of their own. On any exception the
        // transaction is marked for rollback and the exception is rethrown, so the master and
        // delta rows are removed together or not at all.
        try (TXHandle tx = TX.requiresNew("DataModel_Delete")) {
            try {
                BusinessDataWriter.delete(OrmUtils.getDataEntityType(PDMEntityDesignMeta.class), ids);
                BusinessDataWriter.delete(OrmUtils.getDataEntityType(PDMDiagramDesignMeta.class), ids);
                BusinessDataWriter.delete(OrmUtils.getDataEntityType(DeltaPDMEntityDesignMeta.class), dataModelIdList.toArray());
                BusinessDataWriter.delete(OrmUtils.getDataEntityType(DeltaPDMDiagramDesignMeta.class), diagramIdList.toArray());
            } catch (Exception e) {
                tx.markRollback();
                throw e;
            }
        }
    }

    private boolean updateStatus(String id, boolean isMerge) {
        String sql = "update T_DM_PDMMODEL_D set fismerge = ? where fid = ?";

        SqlParameter[] sqlParameters = new SqlParameter[2];
        // The flag is stored as a CHAR, either '1' or '0'.
        String merge= isMerge?"1":"0";
        sqlParameters[0] = new SqlParameter(":fismerge", Types.CHAR, merge);
        sqlParameters[1] = new SqlParameter(":fid", Types.VARCHAR, id);
        DB.execute(DBRoute.meta, sql, sqlParameters);

        // The same two parameters are reused for the diagram delta table, and only this second
        // statement's result is returned.
        sql = "update T_DM_PDMDIAGRAM_D set fismerge = ? where fid = ?";
        return DB.execute(DBRoute.meta, sql, sqlParameters);
    }

    @Override
    public boolean deleteDeltaData(String masterId) {
        // Only rows created by the current user under the current ISV are removed.
        String sql = "delete from T_DM_PDMMODEL_D where fmasterid=? and fcreator=? and fisv=?";
        SqlParameter[] sqlParameters = new SqlParameter[3];
        sqlParameters[0] = new SqlParameter(":fmasterid", Types.VARCHAR, masterId);
        sqlParameters[1] = new SqlParameter(":fcreator", Types.BIGINT, RequestContext.get().getCurrUserId());
        sqlParameters[2] = new SqlParameter(":fisv", Types.VARCHAR, ISVService.getISVInfo().getId());
        boolean deleted = DB.execute(DBRoute.meta, sql, sqlParameters);
        sql = "delete from T_DM_PDMDIAGRAM_D where fmasterid=? and fcreator=? and fisv=?";
        // The non-short-circuit | returns true if either delete reported true. For example, false
        // from the model table and true from the diagram table gives true.
        return DB.execute(DBRoute.meta, sql, sqlParameters) | deleted;
    }

    @Override
    public PDMEntityMetadata convertToMetadata(Map<String, Object> content) {
        // content must hold the serialized model under dmmeta; language is optional.
        Map<String, Object> dmMeta = (Map<String, Object>) content.get(DM_META);
        String defaultLCid = getLang(content);
        // The locale must be set before deserializing so that the binder reads the map with that
        // language.
        serializer.getBinder().setLCId(defaultLCid);
        DMClientMetadata clientMetadata = (DMClientMetadata) serializer.deserializeFromMap(dmMeta, null);
        return clientMetadata.convertToDataModelMeta();
    }

    @Override
    public List<DataModelDesignMeta> convertToDeltaDesignMeta(PDMEntityMetadata pdmMetadata) {
        PDMDesignMetaReader dataModelReader = new PDMDesignMetaReader();

        // The delta records for this model's id are loaded, with fresh instances giving the type
        // to load. Whatever comes back is then filled with the new diff.
        DeltaPDMEntityDesignMeta dDataModelDesignMeta = dataModelReader.loadDDesignMeta(pdmMetadata.getId(), new DeltaPDMEntityDesignMeta());
        DeltaPDMDiagramDesignMeta deltaPDMDiagramDesignMeta = dataModelReader.loadDDesignMeta(pdmMetadata.getId(), new DeltaPDMDiagramDesignMeta());

        List<DataModelDesignMeta> designMetaList = new ArrayList<>(2);
        // The model entry always comes first. The diagram entry follows only when a diagram is
        // present and converts to a non-null record, so the list holds one or two items.
        designMetaList.add(convertToDesignMeta(pdmMetadata, dDataModelDesignMeta, DMMetaCategory.MDataModel));

        PDMDiagramMetadata pdmDiagramMetadata = pdmMetadata.getPdmDiagramMetadata();
        if (pdmDiagramMetadata != null) {
            DataModelDesignMeta diagramDesignMeta = convertToDesignMeta(pdmDiagramMetadata, deltaPDMDiagramDesignMeta, DMMetaCategory.MDiagram);
            if (diagramDesignMeta != null) {
                designMetaList.add(diagramDesignMeta);
            }
        }
        return designMetaList;
    }

    private DataModelDesignMeta convertToDesignMeta(AbstractDataModelMetadata dataModelMetadata, DeltaPDMEntityDesignMeta dDataModelDesignMeta, DMMetaCategory category) {
        IPDMDesignMetaReader dataModelReader = PDMDesignMetaVisitFactory.getPDMDesignMetaReader();
        String id = dataModelMetadata.getId();
        // Base metadata is looked up by the local id here, whereas the master conversion looks it
        // up by master id.
        AbstractDataModelMetadata baseMetadata = dataModelReader.loadBaseMeta(id, category);
        if (baseMetadata != null && StringUtils.isNotBlank(baseMetadata.getMasterId())){
            //基准数据的parentId改为本地id
            PDMDesignMetaDao.resetParentId(baseMetadata,id);
        }
        // Root children on both sides have their parent id cleared before diffing, so both sides
        // are compared with the same cleared root parent ids.
        PDMDesignMetaDao.clearRootChildParentId(dataModelMetadata);
        if (baseMetadata!=null){
            PDMDesignMetaDao.clearRootChildParentId(baseMetadata);
        }
        // The diff is always built under zh_CN, whatever language was used when the metadata was
        // deserialized.
        serializer.getBinder().setLCId(ZH_CN);
        String xml = serializer.buildDiffXml(dataModelMetadata, baseMetadata, false);
        return dataModelMetadata.convertToDDesignMeta(xml, dDataModelDesignMeta);
    }

    @Override
    public List<DataModelDesignMeta> convertToMDesignMeta(PDMEntityMetadata pdmMetadata) {
        // Null design records are passed, so each metadata object creates a fresh master record,
        // as PDMDiagramMetadata.convertMDesignMeta does.
        List<DataModelDesignMeta> designMetaList = new ArrayList<>(2);
        designMetaList.add(convertToMDesignMeta(pdmMetadata, null, DMMetaCategory.MDataModel));
        PDMDiagramMetadata pdmDiagramMetadata = pdmMetadata.getPdmDiagramMetadata();
        if (pdmDiagramMetadata!=null){
            // The diagram is bound to the model before its own record is built.
            pdmMetadata.bindDiagramMetadata();
            DataModelDesignMeta diagramDesignMeta = convertToMDesignMeta(pdmDiagramMetadata, null, DMMetaCategory.MDiagram);
            if (diagramDesignMeta != null) {
                designMetaList.add(diagramDesignMeta);
            }
        }
        return designMetaList;
    }

    @Override
    public DataModelDesignMeta convertToMDesignMeta(AbstractDataModelMetadata dataModelMetadata, PDMEntityDesignMeta designMeta, DMMetaCategory category) {
        serializer.getBinder().setLCId(ZH_CN);
        IPDMDesignMetaReader reader = PDMDesignMetaVisitFactory.getPDMDesignMetaReader();
        // The base is found by master id. When none exists, the diff is built against a null base.
        AbstractDataModelMetadata baseMeta = reader.loadBaseMeta(dataModelMetadata.getMasterId(), category);
        PDMDesignMetaDao.clearRootChildParentId(dataModelMetadata);
        if (baseMeta!=null){
            PDMDesignMetaDao.clearRootChildParentId(baseMeta);
        }
        //这里的baseMeta有可能为空
        String xml = serializer.buildDiffXml(dataModelMetadata, baseMeta, false);
        return dataModelMetadata.convertMDesignMeta(xml, designMeta);
    }

    /**
     * A missing or blank language falls back to zh_CN; for example, an empty string gives zh_CN.
     */
    private String getLang(Map<String, Object> content) {
        String lang = (String) content.get("language");
        if (StringUtils.isBlank(lang)) {
            lang = ZH_CN;
        }
        return lang;
    }


    private List<String> getDIdsByMasterIds(Object[] modelIdList, IDataEntityType designerMetaType) {
        // The table name comes from the entity type's alias, so one query serves both the model
        // and the diagram delta tables.
        String tableName = designerMetaType.getAlias();
        SqlBuilder sql = new SqlBuilder();
        // Matches rows of the current ISV whose FMASTERID is in the given list.
        sql.append(String.format("select FId from %s where ", tableName))
                .append("fisv = ? ", new SqlParameter(":fisv", Types.VARCHAR, ISVService.getISVInfo().getId()))
                .append("and ")
                .appendIn("FMASTERID", modelIdList);

        ResultSetHandler<List<String>> action = new ResultSetHandler<List<String>>() {

            @Override
            public List<String> handle(ResultSet rs) throws Exception {
                List<String> ids = new ArrayList<>(10);
                while (rs.next()) {
                    ids.add(rs.getString(1));
                }
                return ids;
            }
        };
        // Returns every FId found, or an empty list when no row matches.
        return DB.query(getDbRoute(designerMetaType), sql, action);
    }

    private DBRoute getDbRoute(IDataEntityType metaType) {
        // A blank route key falls back to the meta route; otherwise the key names the route.
        String dbRouteKey = metaType.getDBRouteKey();
        return (StringUtils.isBlank(dbRouteKey)) ? DBRoute.meta : DBRoute.of(dbRouteKey);
    }
}
