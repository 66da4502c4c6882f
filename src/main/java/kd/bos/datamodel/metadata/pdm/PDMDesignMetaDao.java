/*
 * Static data-access helpers over the metadata database for physical data model designs. They find
 * design records by developer, number or id, count extension copies, delete model and diagram
 * rows, and check whether a record exists on the route given by the entity type's DB route key.
 * Three helpers rewrite the parentId links on a model's package or diagram controls, pointing root
 * children at the metadata id or a new id, or back to an empty string. genDictionary maps each
 * model's biz app to an app number and reads stored table versions through loadDictTableVersion.
 * For each model, in its own new transaction, it deletes and reinserts the table, column and index
 * rows of changed tables, built by createColParams and createIdxParams.
 */
package kd.bos.datamodel.metadata.pdm;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.datamodel.meta.element.BaseControl;
import kd.bos.datamodel.meta.element.DMPackageAp;
import kd.bos.datamodel.meta.element.pdm.ColumnAp;
import kd.bos.datamodel.meta.element.pdm.IndexAp;
import kd.bos.datamodel.meta.element.pdm.PhysicalDiagram;
import kd.bos.datamodel.meta.element.pdm.RefColumnAp;
import kd.bos.datamodel.meta.element.pdm.TableAp;
import kd.bos.datamodel.metadata.AbstractDataModelMetadata;
import kd.bos.datamodel.metadata.DataModelDesignMeta;
import kd.bos.datamodel.pdm.model.DataType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.db.SqlBuilder;
import kd.bos.db.SqlParameter;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.isv.ISVService;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

/**
 * 需要独立事务,使用TM,metadb.
 */
public class PDMDesignMetaDao {

    /**
     * 查询数据模型设计元数据。
     *
     * @param onlyCurrentIsv 是否只查询当前开发商的数据
     * @return 数据模型设计元数据列表。
     */
    public static List<DataModelDesignMeta> getDataModelDesignMeta(boolean onlyCurrentIsv) {
        // The developer id is always read, but it is only bound as a parameter when onlyCurrentIsv
        // is true.
        String isv = ISVService.getISVInfo().getId();

        IDataEntityType dataEntityType = OrmUtils.getDataEntityType(PDMEntityDesignMeta.class);
        SqlBuilder builder = new SqlBuilder();
        // The table name is the ORM alias of PDMEntityDesignMeta, so the query follows that
        // entity's mapping; only ids are read here and the full records are loaded afterwards.
        builder.append("select fid from ",new Object[]{}).append(dataEntityType.getAlias(),new Object[]{});
        if(onlyCurrentIsv){
            builder.append(" where fisv = ?",new Object[]{isv});
        }
        // The handler collects every fid in result order; with no matching rows the list is empty.
        List<String> idList = DB.query(DBRoute.meta, builder, (rs) -> {
            List<String> ids=new ArrayList<>(10);
            while (rs.next()){
                ids.add(rs.getString("fid"));
            }
            return ids;
        });
        // Loading by id through the design meta entity type yields full objects; each one is cast
        // to DataModelDesignMeta, so the result has one entry per loaded object.
        Object[] dms = BusinessDataReader.load(idList.toArray(),dataEntityType);
        List<DataModelDesignMeta> dataModelDesignMetas = new ArrayList<>(dms.length);
        for(Object dm:dms){
            dataModelDesignMetas.add((DataModelDesignMeta)dm);
        }
        return dataModelDesignMetas;
    }

    /**
     * 根据实体id查询业务应用id。
     *
     * @param id 实体id。
     * @return 业务应用id。
     */
    public static String getBizAppIdByModelId(String id){
        // Returns fbizappid from the first matching row, or null when no design record has this
        // id.
        String sql = String.format("select fbizappid from %s where fid = ?", OrmUtils.getDataEntityType(PDMEntityDesignMeta.class).getAlias());
        SqlParameter[] params =new SqlParameter[]{
                new SqlParameter(":fid", Types.VARCHAR, id)};

        return DB.query(DBRoute.meta, sql, params, (rs) -> {
            if(rs.next()){
                return rs.getString("fbizappid");
            }
            return null;
        });
    }

    /**
     * 删除实体。
     *
     * @param modelId 实体id。
     */
    public static void deleteModelById(String modelId) {
        // Both deletes bind fmasterid to the model id and ftype to the string "0", so only rows of
        // that type under this master are removed.
        String sql = "delete from T_DM_PDMMODEL_D where fmasterid = ? and ftype = ?";
        SqlParameter[] parameters = new SqlParameter[]{
                new SqlParameter(":fmasterid", Types.VARCHAR, modelId),
                new SqlParameter(":ftype", Types.VARCHAR, "0")
        };

        String sql2 = "delete from T_DM_PDMDIAGRAM_D where fmasterid = ? and ftype = ?";
        SqlParameter[] parameters2 = new SqlParameter[]{
                new SqlParameter(":fmasterid", Types.VARCHAR, modelId),
                new SqlParameter(":ftype", Types.VARCHAR, "0")
        };

        // The model rows are deleted before the diagram rows, each through its own execute on the
        // meta route.
        DB.execute(DBRoute.meta, sql, parameters);
        DB.execute(DBRoute.meta, sql2, parameters2);
    }

    /**
     * 实体是否存在。
     *
     * @param modelId 实体id。
     * @return 实体是否存在。
     */
    public static boolean modelExist(String modelId, IDataEntityType designerMetaType) {
        // The table is the alias of the given design type and the route comes from getDbRoute, so
        // the check runs against whatever database that type is mapped to.
        String tableName = designerMetaType.getAlias();
        String sql = String.format("select FId from %s where FID = ? ", tableName);
        Object[] params = new Object[1];
        params[0] = modelId;
        ResultSetHandler<Boolean> action = new ResultSetHandler<Boolean>() {
            @Override
            public Boolean handle(ResultSet rs) throws Exception {
                // One row is enough: true as soon as any record has this FID, false on an empty
                // result.
                if (rs.next()) {
                    return true;
                }
                return false;
            }
        };
        return DB.query(getDbRoute(designerMetaType), sql, params, action);
    }

    /**
     * 实体扩展副本是否存在。
     *
     * @param modelId 实体id。
     * @return 实体扩展副本是否存在。
     */
    public static boolean modelExistExt(String modelId, IDataEntityType designerMetaType) {
        String tableName = designerMetaType.getAlias();
        // Matches on FMASTERID rather than FID, so this reports whether any record names modelId
        // as its master, i.e. whether an extension copy exists.
        String sql = String.format("select FId from %s where FMASTERID = ? ", tableName);
        Object[] params = new Object[1];
        params[0] = modelId;
        ResultSetHandler<Boolean> action = new ResultSetHandler<Boolean>() {
            @Override
            public Boolean handle(ResultSet rs) throws Exception {
                if (rs.next()) {
                    return true;
                }
                return false;
            }
        };
        return DB.query(getDbRoute(designerMetaType), sql, params, action);
    }

    /**
     * 获取实体拷贝的数量。
     *
     * @param modelId 实体id。
     * @param isv 开发商标识
     * @return 实体拷贝的数量。
     */
    public static int getParalleExtCountByIsv(String modelId, String isv) {
        // Counts through the ORM rather than raw SQL; the type is registered on this ORM instance
        // under its own name before count uses that name for both the entity and the field list.
        IDataEntityType mDesignMetaType = OrmUtils.getDataEntityType(PDMEntityDesignMeta.class);
        ORM orm = ORM.create();
        orm.setDataEntityType(mDesignMetaType.getName(), mDesignMetaType);
        // Both conditions apply: masterId equal to modelId and isv equal to the given developer.
        QFilter[] qFilters = {
                new QFilter("masterId", QCP.equals, modelId),
                new QFilter("isv", QCP.equals, isv)};
        return orm.count(mDesignMetaType.getName(), mDesignMetaType.getName(), qFilters);
    }

    /**
     * 根据id，重置实体列的父id。
     */
    public static void resetParentId(AbstractDataModelMetadata dataModelMetadata, String id) {
        // Items are the package controls of a PDMEntityMetadata or the physical diagrams of a
        // PDMDiagramMetadata; a null list contributes nothing, so other metadata types leave the
        // method with no changes.
        List<BaseControl> items = new ArrayList<BaseControl>(10);
        if (dataModelMetadata instanceof PDMEntityMetadata && ((PDMEntityMetadata) dataModelMetadata).getPackageAps() != null) {
            items.addAll(((PDMEntityMetadata) dataModelMetadata).getPackageAps());
        }
        if (dataModelMetadata instanceof PDMDiagramMetadata && ((PDMDiagramMetadata) dataModelMetadata).getPhysicalDiagramAps() != null) {
            List<PhysicalDiagram> physicalDiagramAps = ((PDMDiagramMetadata) dataModelMetadata).getPhysicalDiagramAps();
            items.addAll(physicalDiagramAps);
        }
        for (BaseControl baseControl : items) {
            // Only controls whose parent is the master id are repointed; for master M and controls
            // with parents M and P, the first gets id and the second keeps P.
            if (dataModelMetadata.getMasterId().equals(baseControl.getParentId())) {
                baseControl.setParentId(id);
            }
        }
    }

    /**
     * 设置根实体列父id。由是空字符串变为当前元数据id。
     */
    public static void setRootChildParentId(AbstractDataModelMetadata dataModelMetadata) {
        List<BaseControl> items = new ArrayList<BaseControl>(10);
        if (dataModelMetadata instanceof PDMEntityMetadata && ((PDMEntityMetadata) dataModelMetadata).getPackageAps() != null) {
            items.addAll(((PDMEntityMetadata) dataModelMetadata).getPackageAps());
        }
        if (dataModelMetadata instanceof PDMDiagramMetadata && ((PDMDiagramMetadata) dataModelMetadata).getPhysicalDiagramAps() != null) {
            List<PhysicalDiagram> physicalDiagramAps = ((PDMDiagramMetadata) dataModelMetadata).getPhysicalDiagramAps();
            items.addAll(physicalDiagramAps);
        }
        for (BaseControl baseControl : items) {
            // A blank parent (null, empty or whitespace) marks a root child, which is given the
            // metadata's own id; clearRootChildParentId reverses this.
            if (StringUtils.isBlank(baseControl.getParentId())) {
                baseControl.setParentId(dataModelMetadata.getId());
            }
        }
    }

    /**
     * 清除根实体列父id。由当前元数据id变为是空字符串。
     */
    public static void clearRootChildParentId(AbstractDataModelMetadata dataModelMetadata) {
        List<BaseControl> items = new ArrayList<BaseControl>(10);
        if (dataModelMetadata instanceof PDMEntityMetadata && ((PDMEntityMetadata) dataModelMetadata).getPackageAps() != null) {
            items.addAll(((PDMEntityMetadata) dataModelMetadata).getPackageAps());
        }
        if (dataModelMetadata instanceof PDMDiagramMetadata && ((PDMDiagramMetadata) dataModelMetadata).getPhysicalDiagramAps() != null) {
            List<PhysicalDiagram> physicalDiagramAps = ((PDMDiagramMetadata) dataModelMetadata).getPhysicalDiagramAps();
            items.addAll(physicalDiagramAps);
        }
        for (BaseControl baseControl : items) {
            // Controls whose parent is this metadata's id get an empty string, undoing
            // setRootChildParentId; controls under other parents are left as they are.
            if (dataModelMetadata.getId().equals(baseControl.getParentId())) {
                baseControl.setParentId("");
            }
        }
    }


    /**
     * 生成数据字典
     */
    public static void genDictionary(List<PDMEntityMetadata> dataModelMetaList) {
        //1、加载所有应用id和应用编码
        Map<String, AppInfo> appInfoMap = AppMetadataCache.getAllAppInfo();
        // The cache map is rekeyed by app id, because models hold their biz app id while the
        // dictionary stores the app number.
        Map<String, AppInfo> appInfoByIdMap = new HashMap<String, AppInfo>(appInfoMap.size());
        for (AppInfo appInfo : appInfoMap.values()) {
            appInfoByIdMap.put(appInfo.getId(), appInfo);
        }
        List<String> appNumberList = new ArrayList<>(dataModelMetaList.size());

        for (PDMEntityMetadata pdmMetadata : dataModelMetaList) {
            // Each model adds its app number, duplicates included; the list only feeds the IN
            // filter of loadDictTableVersion.
            String appNumber = appInfoByIdMap.get(pdmMetadata.getBizappId()).getNumber();
            appNumberList.add(appNumber);
        }
        //2、查询数据字典数据表版本信息
        Map<String, Long> tableVersion = loadDictTableVersion(appNumberList);
        // One date and one timestamp are shared by every row written during this call.
        Date currDate = new Date();
        long timestamp = System.currentTimeMillis();

        for (PDMEntityMetadata pdmMetadata : dataModelMetaList) {
            String modelNumber = pdmMetadata.getNumber();
            String appNumber = appInfoByIdMap.get(pdmMetadata.getBizappId()).getNumber();

            List<String> tableNameList = new ArrayList<>();
            List<Object[]> tableInsParams = new ArrayList<>();
            List<Object[]> colInsParams = new ArrayList<>();
            List<Object[]> idxInsParams = new ArrayList<>();

            for (DMPackageAp packageAp : pdmMetadata.getPackageAps()) {
                for (TableAp tableAp : packageAp.getTableAps()) {
                    // Table names are uppercased to match the keys of loadDictTableVersion, which
                    // also uppercases.
                    String tableNumber = tableAp.getTableName().toUpperCase();
                    // The design version is compared with the stored one; a table missing from the
                    // map gives null and is therefore written. Stored 3 and design 4 rewrites the
                    // table; both 4 skips it.
                    Long version = tableAp.getVersion();
                    //3、判断是否数据已经在字典中为最新版本号，否则保存。
                    if (!version.equals(tableVersion.get(tableNumber))) {
                        String tableComment = tableAp.getName().getLocaleValue();
                        String tableDesc = tableAp.getDescription();
                        // Values follow the column order of the T_DM_DICTTABLE insert below.
                        tableInsParams.add(new Object[]{tableNumber, appNumber, modelNumber, tableComment, tableDesc, currDate, version, timestamp});
                        colInsParams.addAll(createColParams(tableAp, currDate, timestamp));
                        tableNameList.add(tableNumber);
                        idxInsParams.addAll(createIdxParams(tableAp, timestamp));
                    }
                }
            }
            //4、先删除，再新增。有就替换，没有就新增。
            Object[] tableNames = tableNameList.toArray();

            SqlBuilder tableDelSql = new SqlBuilder();
            // The deletes cover only the tables collected for this model, so tables whose version
            // already matches keep their existing dictionary rows.
            tableDelSql.append("delete from T_DM_DICTTABLE where ").appendIn("FTABLENAME", tableNames);
            SqlBuilder colDelSql = new SqlBuilder();
            colDelSql.append("delete from T_DM_DICTCOLUMN where ").appendIn("FTABLENAME", tableNames);
            SqlBuilder idxDelSql = new SqlBuilder();
            idxDelSql.append("delete from T_DM_DICTINDEX where ").appendIn("FTABLENAME", tableNames);
            // A new transaction per model groups its deletes and inserts; deleting first lets the
            // inserted rows replace any earlier ones for the same table names.
            try (TXHandle txHandle = TX.requiresNew()) {
                DB.execute(DBRoute.meta, tableDelSql);
                DB.execute(DBRoute.meta, colDelSql);
                DB.execute(DBRoute.meta, idxDelSql);
                // Parameters are positional, so each Object[] built above must keep the exact
                // order of the column list in its statement.
                DB.executeBatch(DBRoute.meta, "insert into T_DM_DICTTABLE(FTABLENAME,FAPPNUMBER,FMODELNUMBER,FCOMMENT,FDESCRIPTION,FCREATEDATE,FVERSION,FTIMESTAMP) values(?,?,?,?,?,?,?,?);", tableInsParams);
                DB.executeBatch(DBRoute.meta, "insert into T_DM_DICTCOLUMN(FTABLENAME,FCOLUMNNAME,FDATATYPE,FLENGTH,FPRECISION,FSCOLE,FDEFAULT,FALLOWNULL,FISCOMPUTED,FCOMMENT,FDESCRIPTION,FCREATEDATE,FTIMESTAMP) values(?,?,?,?,?,?,?,?,?,?,?,?,?);", colInsParams);
                DB.executeBatch(DBRoute.meta, "insert into T_DM_DICTINDEX(FTABLENAME,FINDEXNAME,FISCLUSTER,FISUNIQUE,FTYPE,FCOLUMNS,FTIMESTAMP) values(?,?,?,?,?,?,?);", idxInsParams);
            }
        }

    }

    /**
     * Builds one row per column of the table, in the T_DM_DICTCOLUMN column order: FALLOWNULL is
     * the negation of isNotNull, FISCOMPUTED is always "0", and the localized name fills both
     * FCOMMENT and FDESCRIPTION.
     */
    private static Collection<? extends Object[]> createColParams(TableAp tableAp, Date currDate, long timestamp) {
        List<Object[]> colInsParams = new ArrayList<>(tableAp.getColumns().size());
        for (ColumnAp columnAp : tableAp.getColumns()) {
            int length = columnAp.getColumnLength();
            int precision = 0;
            int scale = 0;

            // For DECIMAL, the stored length moves into precision and the column precision into
            // scale, with length set to 0. For example, 23 and 10 are stored as length 0,
            // precision 23, scale 10.
            if (columnAp.getColunmType() == DataType.DECIMAL.getValue()) {
                length = 0;
                precision = columnAp.getColumnLength();
                scale = columnAp.getColumnPrecision();
            }
            // A missing default is stored as a single space rather than null.
            String defaultVal = (String) columnAp.getColumnDef();
            if (defaultVal == null) {
                defaultVal = " ";
            }
            // The data type is written as the DataType constant name for the stored numeric type.
            colInsParams.add(new Object[]{tableAp.getTableName().toUpperCase(), columnAp.getColumnName().toUpperCase(),
                    DataType.valueOf(columnAp.getColunmType()).name(), length, precision, scale,
                    defaultVal,
                    !columnAp.isNotNull(),
                    "0", columnAp.getName().getLocaleValue(),
                    columnAp.getName().getLocaleValue(), currDate, timestamp});
        }
        return colInsParams;
    }

    private static Collection<? extends Object[]> createIdxParams(TableAp tableAp, long timestamp) {
        List<Object[]> idxParams = new ArrayList<>(tableAp.getIndexs().size());
        // Columns are indexed by id so each index's column references can be resolved to column
        // names.
        Map<String, ColumnAp> columnApMap = new HashMap<>(tableAp.getColumns().size());
        for (ColumnAp columnAp : tableAp.getColumns()) {
            columnApMap.put(columnAp.getId(), columnAp);
        }
        for (IndexAp index : tableAp.getIndexs()) {
            String columnNames = "";
            for (RefColumnAp columnAp : index.getIndexColumnAps()) {
                // Names are uppercased and joined with a trailing comma that the next step trims;
                // columns FID and FNAME give "FID,FNAME".
                columnNames += columnApMap.get(columnAp.getRefId()).getColumnName().toUpperCase() + ",";
            }
            columnNames = columnNames.substring(0, columnNames.length() - 1);
            // One row per index in the T_DM_DICTINDEX column order; FTYPE is always the char '0'.
            idxParams.add(new Object[]{tableAp.getTableName().toUpperCase(), index.getIndexName().toUpperCase(),
                    index.isCluster(), index.isUnique(),
                    '0', columnNames, timestamp});
        }
        return idxParams;
    }

    private static Map<String, Long> loadDictTableVersion(List<String> appNumberList) {
        Map<String, Long> tableVersion = new HashMap<>();

        SqlBuilder sqlBuilder = new SqlBuilder();
        // The IN filter on app numbers returns stored versions for every table in those apps, not
        // only the tables of the given models.
        sqlBuilder.append("select FTABLENAME, FVERSION from T_DM_DICTTABLE where ").appendIn("FAPPNUMBER", appNumberList.toArray());
        DB.query(DBRoute.meta, sqlBuilder, (rs) -> {
            while (rs.next()) {
                // Keys are uppercased table names; if a name appears in more than one row, the
                // last row read wins.
                tableVersion.put(rs.getString(1).toUpperCase(), rs.getLong(2));
            }
            return null;
        });
        return tableVersion;
    }

    //构建DBRoute,如果实体构建时增加过dbrout,则取自定义的dbroute
    private static DBRoute getDbRoute(IDataEntityType metaType) {
        String dbRouteKey = metaType.getDBRouteKey();
        // A blank route key falls back to the meta route; otherwise the route is built from the
        // key.
        return StringUtils.isBlank(dbRouteKey) ? DBRoute.meta : DBRoute.of(dbRouteKey);
    }

    /**
     * <p>
     * 根据实体编码获取实体设计元数据。
     * </p>
     *
     * @param number 实体编码
     * @return {@link PDMEntityDesignMeta}
     */
    public static PDMEntityDesignMeta getPDMEntityDesignByNumber(String number) {
        // A blank number returns null without querying.
        if (StringUtils.isBlank(number)) {
            return null;
        }

        IDataEntityType dataEntityType = OrmUtils.getDataEntityType(PDMEntityDesignMeta.class);

        String sql = String.format("select fid from %s where fnumber = ?", dataEntityType.getAlias());

        SqlParameter[] parameters = new SqlParameter[]{new SqlParameter(":fnumber", Types.VARCHAR, number)};

        // Only the first matching fid is used; no match gives null and the method returns null.
        Object fid = DB.query(DBRoute.meta, sql, parameters, resultSet -> {
            if (resultSet.next()) {
                return resultSet.getString("fid");
            }
            return null;
        });

        if (fid == null) {
            return null;
        }

        // Loads the single record by id through the design entity type and returns the first
        // loaded object.
        return (PDMEntityDesignMeta) BusinessDataReader.load(new Object[]{fid}, dataEntityType)[0];
    }
}
