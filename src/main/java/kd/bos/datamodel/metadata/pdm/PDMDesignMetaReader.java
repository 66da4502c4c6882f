/*
 * Loads physical-data-model design metadata and turns its stored XML into metadata objects.
 * Design-meta rows are read through BusinessDataReader or direct SQL on the table named by each
 * entity type's alias. The reader then builds a MetadataTree with one root node plus extension
 * nodes, and deserializes it with a DcxmlSerializer bound to the "PhysicalDataModel" domain model.
 * The result is stamped with a merge version taken from the versions of the tree's nodes. The
 * entity types, the binder and the serializer are created lazily and cached on the instance, so
 * one reader reuses them across calls.
 */
package kd.bos.datamodel.metadata.pdm;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DcBinder;
import kd.bos.dataentity.serialization.DcxmlSerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.datamodel.metadata.AbstractDataModelMetadata;
import kd.bos.datamodel.metadata.DMMetaCategory;
import kd.bos.datamodel.metadata.DataModelDesignMeta;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.db.SqlBuilder;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.isv.ISVService;
import kd.bos.metadata.domainmodel.DomainModelBinder;
import kd.bos.metadata.domainmodel.DomainModelType;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/**
 * Stateful reader: its cached entity types, binder and serializer are instance fields without
 * synchronization, and the factory creates a new instance for each caller.
 */
class PDMDesignMetaReader implements IPDMDesignMetaReader {
    /**
     * Domain-model type name used by getBinder to look up the DomainModelType that backs the
     * binder.
     */
    private static final String modelType = "PhysicalDataModel";
    /**
     * Stays null until getBinder runs; assembly methods pass this field, and a null value makes
     * getDcxmlSerializer fall back to getBinder.
     */
    private DcBinder binder;
    private DcxmlSerializer xmlSerializer;
    /**
     * Copied into the serializer only when it is first created, so changing it later has no effect
     * on an existing serializer.
     */
    private boolean colloctionIgnorePKValue;
    /**
     * Lazily filled caches for the entity types of the four metadata categories; each getter below
     * fills its own field on first use.
     */
    private IDataEntityType dDataModelType = null;
    private IDataEntityType mDataModelType = null;
    private IDataEntityType dDiagramType = null;
    private IDataEntityType mDiagramType = null;

    public PDMDesignMetaReader() {
    }

    /**
     * 根据元数据类别返回对应的实体类型
     *
     * @param category
     */
    private IDataEntityType getDataEntityType(DMMetaCategory category) {
        // Returns null for any category outside the four handled cases, and callers such as
        // loadDeltaDesignMeta and getExtNode treat null as "nothing to read".
        IDataEntityType dt = null;
        switch (category) {
            case DDataModel:
                dt = getDDataModelType();
                break;
            case MDataModel:
                dt = getMDataModelType();
                break;
            case DDiagram:
                dt = getDDiagramType();
                break;
            case MDiagram:
                dt = getMDiagramType();
                break;
            default:
                break;
        }
        return dt;
    }

    /**
     * Delta层
     */
    private IDataEntityType getDDiagramType() {
        if (dDiagramType != null) {
            return dDiagramType;
        }
        dDiagramType = OrmUtils.getDataEntityType(DeltaPDMDiagramDesignMeta.class);
        return dDiagramType;
    }

    /**
     * main层
     */
    private IDataEntityType getMDiagramType() {
        if (mDiagramType != null) {
            return mDiagramType;
        }
        mDiagramType = OrmUtils.getDataEntityType(PDMDiagramDesignMeta.class);
        return mDiagramType;
    }

    /**
     * Delta层
     */
    private IDataEntityType getDDataModelType() {
        if (dDataModelType != null) {
            return dDataModelType;
        }
        dDataModelType = OrmUtils.getDataEntityType(DeltaPDMEntityDesignMeta.class);
        return dDataModelType;
    }

    private IDataEntityType getMDataModelType() {
        if (mDataModelType != null) {
            return mDataModelType;
        }
        mDataModelType = OrmUtils.getDataEntityType(PDMEntityDesignMeta.class);
        return mDataModelType;
    }

    @Override
    public DataModelDesignMeta loadEntityDesignMeta(String id) {
        // Reads the main-layer model row by id without merging any extension or Delta layer, so
        // the result is the raw stored design meta.
        return BusinessDataReader.read(id, getMDataModelType(), false);
    }

    <T extends DeltaPDMEntityDesignMeta> T loadDDesignMeta(String id, T template) {
        // Fills the caller's template instance from the first matching row and returns it, or
        // returns null when no row matches. The table comes from the template's own class, and the
        // filter restricts rows to the current user, the current ISV and fismerge = "0".
        String tableName = OrmUtils.getDataEntityType(template.getClass()).getAlias();
        String sql = String.format("select fid,fmasterid,fproduct,fbizappid,fnumber,fname,fcreator,fcreatedate,fmodifierid,fmodifydate,fversion,fisv,fdata,fismerge from %s where fmasterid=? and fcreator=? and fisv=? and fismerge=?",
                tableName);
        // Parameter order must match the four placeholders: master id, current user id, current
        // ISV id, then the merge flag as the string "0".
        return DB.query(DBRoute.meta, sql, new Object[]{id, RequestContext.get().getCurrUserId(), ISVService.getISVInfo().getId(), "0"}, new ResultSetHandler<T>() {
            @Override
            public T handle(ResultSet rs) throws Exception {
                // Only the first row is used; column indexes 1 to 14 follow the select list order
                // exactly, so adding or reordering columns needs matching index changes.
                if (rs.next()) {
                    template.setId(rs.getString(1));
                    template.setMasterId(rs.getString(2));
                    template.setProduct(rs.getString(3));
                    template.setBizappId(rs.getString(4));
                    template.setNumber(rs.getString(5));
                    template.setName(rs.getString(6));
                    template.setCreator(rs.getLong(7));
                    template.setCreatedDate(rs.getDate(8));
                    template.setModifierId(rs.getLong(9));
                    template.setModifyDate(rs.getDate(10));
                    template.setVersion(rs.getLong(11));
                    template.setIsv(rs.getString(12));
                    template.setDataXml(rs.getString(13));
                    template.setMerge(rs.getBoolean(14));
                    return template;
                }
                return null;
            }
        });
    }

    /**
     * 返回一个Delta层PDM对象。<br/>
     * 根据传入的模型Id及模型类型，读取当前用户、当前ISV对应的存储；<br/>
     *
     * @param modelId
     * @param metaType
     */
    private DeltaPDMEntityDesignMeta loadDeltaDesignMeta(String modelId, final DMMetaCategory metaType) {
        // Unlike loadDDesignMeta, this query has no fismerge filter and always builds a plain
        // DeltaPDMEntityDesignMeta, whatever category's table was queried.
        IDataEntityType dataEntityType = getDataEntityType(metaType);
        if (dataEntityType == null) {
            return null;
        }
        String sql = String.format("select fid,fmasterid,fproduct,fbizappid,fnumber,fname,fcreator,fcreatedate,fmodifierid,fmodifydate,fversion,fisv,fdata,fismerge from %s where fmasterid=? and fcreator=? and fisv=?",
                dataEntityType.getAlias());
        // Returns null when the category has no entity type or when no row exists for this model,
        // user and ISV; if several rows match, only the first is mapped.
        DeltaPDMEntityDesignMeta designMeta = DB.query(DBRoute.meta, sql, new Object[]{modelId, RequestContext.get().getCurrUserId(), ISVService.getISVInfo().getId()}, new ResultSetHandler<DeltaPDMEntityDesignMeta>() {
            @Override
            public DeltaPDMEntityDesignMeta handle(ResultSet rs) throws Exception {
                if (rs.next()) {
                    DeltaPDMEntityDesignMeta designMeta = new DeltaPDMEntityDesignMeta();
                    designMeta.setId(rs.getString(1));
                    designMeta.setMasterId(rs.getString(2));
                    designMeta.setProduct(rs.getString(3));
                    designMeta.setBizappId(rs.getString(4));
                    designMeta.setNumber(rs.getString(5));
                    designMeta.setName(rs.getString(6));
                    designMeta.setCreator(rs.getLong(7));
                    designMeta.setCreatedDate(rs.getDate(8));
                    designMeta.setModifierId(rs.getLong(9));
                    designMeta.setModifyDate(rs.getDate(10));
                    designMeta.setVersion(rs.getLong(11));
                    designMeta.setIsv(rs.getString(12));
                    designMeta.setDataXml(rs.getString(13));
                    designMeta.setMerge(rs.getBoolean(14));
                    return designMeta;
                }
                return null;
            }
        });
        return designMeta;
    }

    @Override
    public Map<String, Object> loadDesignMeta(String id) {
        // Reads the main model, then assembles it with isBase = false so the current user's
        // Delta-layer extensions are merged on top.
        DataModelDesignMeta designMeta = BusinessDataReader.read(id, getMDataModelType(), false);
        PDMEntityMetadata pdmMetadata = (PDMEntityMetadata) assembleMetadata(id, designMeta, false, DMMetaCategory.MDataModel);
        pdmMetadata.setDesignMeta(designMeta);
        // Parent ids are set only after the design meta is attached, so the metadata tree is
        // complete before it is walked.
        PDMDesignMetaDao.setRootChildParentId(pdmMetadata);
        //关系图
        DataModelDesignMeta diagramDesignMeta = BusinessDataReader.read(id, getMDiagramType(), false);
        PDMDiagramMetadata pdmDiagramMetadata = diagramDesignMeta == null ? null
                : (PDMDiagramMetadata) assembleMetadata(id, diagramDesignMeta, false, DMMetaCategory.MDiagram);
        if (pdmDiagramMetadata != null) {
            pdmDiagramMetadata.setDesignMeta(diagramDesignMeta);
            pdmMetadata.setPdmDiagramMetadata(pdmDiagramMetadata);
            PDMDesignMetaDao.setRootChildParentId(pdmDiagramMetadata);
        }
        // Flattens the assembled model, with its diagram if any, into a map using the zh_CN
        // locale.
        return pdmMetadata.buildDesignMeta("zh_CN");
    }


    /**
     * 读取指定类别的基础元数据，不合并Delta层扩展；
     * 数据不存在时返回null；
     *
     * @param modelId
     */
    @Override
    public AbstractDataModelMetadata loadBaseMeta(String modelId, DMMetaCategory category) {
        // The existence check comes first so that a missing id yields null instead of reaching
        // BusinessDataReader; for an unhandled category getDataEntityType returns null, and that
        // null is passed on to modelExist.
        if (!modelExist(modelId, getDataEntityType(category))) {
            return null;
        }
        DataModelDesignMeta designMeta = BusinessDataReader.read(modelId, getDataEntityType(category), false);
        // isBase = true skips Delta-layer extensions, but a model with a master id is still merged
        // onto its master's XML.
        AbstractDataModelMetadata abstractMetadata = assembleMetadata(modelId, designMeta, true, category);
        // Keeps a bizapp id already present in the deserialized XML and only falls back to the
        // design-meta row's value when it is null.
        if (abstractMetadata.getBizappId() == null) {
            abstractMetadata.setBizappId(designMeta.getBizappId());
        }
        PDMDesignMetaDao.setRootChildParentId(abstractMetadata);
        return abstractMetadata;
    }

    /**
     * base节点组装
     *
     * @param modelId
     * @param designMeta
     * @param category
     */
    private AbstractDataModelMetadata assembleBaseMetadata(String modelId, DataModelDesignMeta designMeta, DMMetaCategory category) {
        // Builds a tree whose root is this model's own XML. Main-layer extension rows of the same
        // category are attached only when the model's ISV differs from the current ISV. For
        // example, with current ISV "a" and model ISV "b", all rows whose master id equals modelId
        // become extension nodes; with matching ISVs, the root XML is deserialized alone.
        String xml = designMeta.getDataXml();
        String isv = ISVService.getISVInfo().getId();
        String modelIsv = designMeta.getIsv();
        // Calls equals on the current ISV id, so that id must be non-null here; a null model ISV
        // simply counts as a different ISV.
        boolean currentIsv = isv.equals(modelIsv);
        List<MetadataNode> nodes = new ArrayList<>();
        nodes.add(new MetadataNode(modelId, "", xml));
        List<ExtMetadataNode> extMetadataNodeList = new ArrayList<>(10);
        if (!currentIsv) {
            List<ExtMetadataNode> extNodeList = getMExtNode(modelId, category);
            if (extNodeList != null) {
                extMetadataNodeList.addAll(extNodeList);
            }
        }
        MetadataTree tree = new MetadataTree(nodes);
        tree.fillExtends(extMetadataNodeList);
        AbstractDataModelMetadata buildMetadata = buildMetadata(binder, tree);
        String mergeVer = buildMergeVer(tree);
        buildMetadata.setMergeVersion(mergeVer);
        return buildMetadata;
    }

    /**
     * Assembles a model as its master's XML plus this model's XML as an extension when a master id
     * is set, otherwise from its own XML. Unless isBase is true, the current user's Delta-layer
     * rows for the matching category (DDataModel for MDataModel, DDiagram for MDiagram) are
     * appended after it.
     */
    private AbstractDataModelMetadata assembleMetadata(String modelId, DataModelDesignMeta designMeta, boolean isBase, DMMetaCategory category) {
        String masterId = designMeta.getMasterId();
        String xml = designMeta.getDataXml();
        List<MetadataNode> nodes = new ArrayList<>();
        List<ExtMetadataNode> extMetadataNodeList = new ArrayList<>(10);
        if (StringUtils.isNotBlank(masterId)) {
            // The master row is read from the same category's table as the model, and its XML
            // becomes the tree root that this model's XML extends.
            DataModelDesignMeta masterDesignMeta = BusinessDataReader.read(masterId, getDataEntityType(category), false);
            nodes.add(new MetadataNode(masterId, "", masterDesignMeta.getDataXml()));
            extMetadataNodeList.add(new ExtMetadataNode(masterId, modelId, masterId, xml));
        } else {
            nodes.add(new MetadataNode(modelId, "", xml));
        }
        // Categories other than MDataModel and MDiagram get no Delta-layer nodes even when isBase
        // is false.
        if (!isBase) {
            if (category == DMMetaCategory.MDataModel) {
                extMetadataNodeList.addAll(getDExtNode(modelId, DMMetaCategory.DDataModel));
            } else if (category == DMMetaCategory.MDiagram) {
                extMetadataNodeList.addAll(getDExtNode(modelId, DMMetaCategory.DDiagram));
            }
        }
        MetadataTree tree = new MetadataTree(nodes);
        tree.fillExtends(extMetadataNodeList);
        AbstractDataModelMetadata buildMetadata = buildMetadata(binder, tree);
        String mergeVer = buildMergeVer(tree);
        buildMetadata.setMergeVersion(mergeVer);
        return buildMetadata;
    }

    /**
     * Unlike assembleBaseMetadata, this always attaches every main-layer extension row of the
     * category, regardless of ISV.
     */
    private AbstractDataModelMetadata assembleWholeMetadata(String modelId, DataModelDesignMeta designMeta, DMMetaCategory category) {
        String xml = designMeta.getDataXml();
        List<MetadataNode> nodes = new ArrayList<>();
        List<ExtMetadataNode> extMetadataNodeList = new ArrayList<>(10);
        nodes.add(new MetadataNode(modelId, "", xml));

        List<ExtMetadataNode> extNodeList = getMExtNode(modelId, category);
        if (extNodeList != null) {
            extMetadataNodeList.addAll(extNodeList);
        }

        MetadataTree tree = new MetadataTree(nodes);
        tree.fillExtends(extMetadataNodeList);
        AbstractDataModelMetadata buildMetadata = buildMetadata(binder, tree);
        String mergeVer = buildMergeVer(tree);
        buildMetadata.setMergeVersion(mergeVer);
        return buildMetadata;
    }

    /**
     * Same query path as getMExtNode; the layer read is decided only by the category passed in,
     * and the Delta-specific filters are added inside getExtNode.
     */
    private List<ExtMetadataNode> getDExtNode(String modelId, DMMetaCategory category) {
        List<String> ids = new ArrayList<>(1);
        ids.add(modelId);
        return getExtNode(ids, getDataEntityType(category));
    }

    /**
     * main层
     *
     * @param modelId
     */
    private List<ExtMetadataNode> getMExtNode(String modelId, DMMetaCategory category) {
        List<String> ids = new ArrayList<>(1);
        ids.add(modelId);
        return getExtNode(ids, getDataEntityType(category));
    }

    /**
     * 查询实体扩展层
     *
     * @param modelIds 模型Id集合
     */
    private List<ExtMetadataNode> getExtNode(List<String> modelIds, IDataEntityType designerMetaType) {
        // A category with no entity type yields an empty list, so callers can always addAll the
        // result.
        if (designerMetaType == null) {
            return new ArrayList<>();
        }
        String tableName = designerMetaType.getAlias();
        SqlBuilder sql = new SqlBuilder();
        sql.append("select FId,FMASTERID, FDATA, FVERSION from ").append(tableName)
                .appendIn("where FMASTERID", modelIds.toArray());
        // Instantiates the type only to test its class: Delta-layer rows are narrowed to the
        // current user and to unmerged rows (fismerge = '0').
        if (designerMetaType.createInstance() instanceof DeltaPDMEntityDesignMeta) {
            sql.append(" and fcreator = '").append(RequestContext.get().getUserId()).append("'");
            sql.append(" and fismerge = '0' ");
        }
        // Ordering by findex fixes the order in which extensions are later applied on top of the
        // root.
        sql.append(" order by findex asc");
        ResultSetHandler<List<ExtMetadataNode>> action = new ResultSetHandler<List<ExtMetadataNode>>() {
            @Override
            public List<ExtMetadataNode> handle(ResultSet rs) throws Exception {
                List<ExtMetadataNode> list = new ArrayList<ExtMetadataNode>(10);
                while (rs.next()) {
                    String id = rs.getString("FId");
                    String masterId = rs.getString("FMASTERID");
                    String version = rs.getString("FVERSION");
                    // The row's own FId identifies the node, while FMASTERID links it to the model
                    // it extends; FVERSION is kept so buildMergeVer can include it.
                    ExtMetadataNode node = new ExtMetadataNode(masterId, id, masterId, rs.getString("FDATA"));
                    node.setVersion(version);
                    list.add(node);
                }
                return list;
            }
        };
        return DB.query(getDbRoute(designerMetaType), sql, action);
    }

    /**
     * 指定类型实体中模型Id的数据是否存在；
     *
     * @param modelId
     * @param designerMetaType
     */
    boolean modelExist(String modelId, IDataEntityType designerMetaType) {
        // Checks the row's own id (FID), whereas modelExistExt checks for rows that extend the
        // model (FMASTERID); both return true as soon as one row is found.
        String tableName = designerMetaType.getAlias();
        String sql = String.format("select FId from %s where FID = ? ", tableName);
        ResultSetHandler<Boolean> action = new ResultSetHandler<Boolean>() {
            @Override
            public Boolean handle(ResultSet rs) throws Exception {
                if (rs.next()) {
                    return true;
                }
                return false;
            }
        };
        return DB.query(getDbRoute(designerMetaType), sql, new Object[]{modelId}, action);
    }

    public boolean modelExistExt(String modelId, IDataEntityType designerMetaType) {
        String tableName = designerMetaType.getAlias();
        String sql = String.format("select FId from %s where FMASTERID = ? ", tableName);
        ResultSetHandler<Boolean> action = new ResultSetHandler<Boolean>() {
            @Override
            public Boolean handle(ResultSet rs) throws Exception {
                if (rs.next()) {
                    return true;
                }
                return false;
            }
        };
        return DB.query(getDbRoute(designerMetaType), sql, new Object[]{modelId}, action);
    }

    public int getParalleExtCountByIsv(String modelId, String isv) {
        // Counts main-layer PDM rows that extend the given model and belong to the given ISV,
        // using an ORM filter instead of hand-written SQL.
        IDataEntityType mDesignMetaType = OrmUtils.getDataEntityType(PDMEntityDesignMeta.class);
        ORM orm = ORM.create();
        orm.setDataEntityType(mDesignMetaType.getName(), mDesignMetaType);
        return orm.count(mDesignMetaType.getName(), mDesignMetaType.getName(),
                new QFilter[]{new QFilter("masterId", "=", modelId),
                        new QFilter("isv", "=", isv)});
    }


    /**
     * 查询扩展节点；
     *
     * @param tree             元数据树；
     * @param designerMetaType 扩展实体
     * @param masterId         模型Id
     */
    private List<ExtMetadataNode> getExtendNodes(final MetadataTree tree, IDataEntityType designerMetaType, String masterId, String isv) {
        // Starts from the ids already in the tree so that rows already present are skipped; ids
        // are added as rows are read, so a repeated FId appears only once in the result.
        Set<String> inTreeIds = new HashSet<>();
        inTreeIds.addAll(tree.getNodeIds());

        String tableName = designerMetaType.getAlias();
        SqlBuilder sqlBuilder = new SqlBuilder();
        // Only rows with FType '2' are read, ordered by fversion so that the extension nodes come
        // out in version order.
        sqlBuilder.append("SELECT FID, FMasterId, FData, FVERSION from ").append(tableName)
                .append(" WHERE ").appendIn("FMasterId", tree.getNodeIds().toArray())
                .append(" and FType = '2' order by fversion");

        ResultSetHandler<List<ExtMetadataNode>> action = new ResultSetHandler<List<ExtMetadataNode>>() {
            @Override
            public List<ExtMetadataNode> handle(ResultSet rs) throws Exception {
                List<ExtMetadataNode> list = new ArrayList<>();
                while (rs.next()) {
                    String id = rs.getString("FId");
                    String masterId = rs.getString("FMasterId");
                    String version = rs.getString("FVERSION");
                    if (inTreeIds.contains(id)) {
                        //符合条件的节点，在树中已经存在则跳过；
                        continue;
                    } else {//不在树中，则加入树中；
                        inTreeIds.add(id);
                    }
                    ExtMetadataNode node = new ExtMetadataNode(masterId, id, masterId, rs.getString("FDATA"));
                    node.setVersion(version);
                    list.add(node);
                }
                return list;
            }
        };
        return DB.query(getDbRoute(designerMetaType), sqlBuilder, action);
    }

    /**
     * 根据实体类型，选择查询使用的数据库路由；
     *
     * @param metaType
     */
    private DBRoute getDbRoute(IDataEntityType metaType) {
        String dbRouteKey = metaType.getDBRouteKey();
        // An entity type with a blank route key reads from the meta database, otherwise from the
        // route its key names.
        return StringUtils.isBlank(dbRouteKey) ? DBRoute.meta : DBRoute.of(dbRouteKey);
    }

    /**
     * 根据树结构及Binder的配置，生成元数据对象；<br/>
     * 委托dcxml拼装；
     *
     * @param binder
     * @param tree
     */
    private AbstractDataModelMetadata buildMetadata(DcBinder binder, MetadataTree tree) {
        // A tree without a root node means the parent model was not found; the tree is serialized
        // to JSON into the error message to show the inheritance chain.
        MetadataNode node = tree.getRootNode();
        if (node == null) {
            String treeinfo = SerializationUtils.toJsonString(tree);
            String error = String.format(
                    ResManager.loadKDString("\u5143\u6570\u636e\u7684\u7ee7\u627f\u5173\u7cfb\u9519\u8bef\uff0c\u7236\u4e1a\u52a1\u5bf9\u8c61\u4e0d\u5b58\u5728.%1$sMetadataTree\uff1a%2$s", "AbstractMetadataReader_2", "bos-metadata", new Object[0]),
                    System.lineSeparator(),
                    treeinfo);
            throw new KDException(BosErrorCode.metaNotFound, new Object[]{error});
        }
        // The serializer is cached on first use, so the binder passed here matters only on the
        // first call.
        DcxmlSerializer serializer = getDcxmlSerializer(binder);
        return (AbstractDataModelMetadata) deSerializer(serializer, tree, node, null);
    }

    private DcxmlSerializer getDcxmlSerializer(DcBinder inputBinder) {
        // When no binder is given, the serializer is built around the lazily created domain-model
        // binder from getBinder.
        if (this.xmlSerializer == null) {
            if (inputBinder == null) {
                xmlSerializer = new DcxmlSerializer(getBinder());
            } else {
                xmlSerializer = new DcxmlSerializer(inputBinder);
            }
            xmlSerializer.setColloctionIgnorePKValue(isColloctionIgnorePKValue());
        }
        return xmlSerializer;
    }

    protected DcBinder getBinder() {
        // Guards against a blank domain-model type name before building the binder.
        if (StringUtils.isBlank(modelType)) {
            throw new KDException(BosErrorCode.variableNotValid,
                    new Object[]{ResManager.loadKDString("MetadataReader\u65b9\u6cd5\uff1acreateBinder\uff0c\u53c2\u6570ModelType\u4e3a\u7a7a\u65e0\u6cd5\u521d\u59cb\u5316\u7ed1\u5b9a\u5668\u3002",
                            "AbstractMetadataReader_0", "bos-metadata", new Object[0])});
        }
        // The binder is created once per reader from the non-strict lookup of the domain-model
        // type and reused afterwards.
        if (binder == null) {
            DomainModelType domainModel = DomainModelType.getDomainModelType(modelType, false);
            binder = new DomainModelBinder(domainModel);
        }
        return binder;
    }

    /**
     * Recursively deserializes a node onto baseMetadata: first the node's full XML, then its
     * per-locale XML, then each extension node in list order, and finally its child node. Each
     * step's result becomes the base for the next, so later layers override earlier ones.
     */
    private Object deSerializer(DcxmlSerializer xmlSerializer, MetadataTree tree, MetadataNode node, Object baseMetadata) {
        // Assumes the serializer was built with a DomainModelBinder; the binder's locale, inherit
        // and extension flags are reset for every node because recursive calls change them.
        DomainModelBinder dbinder = (DomainModelBinder) xmlSerializer.getBinder();
        dbinder.setLCId("zh_CN");
        dbinder.setInherit(node.isInherit());
        if (node instanceof ExtMetadataNode) {
            dbinder.setExt(true);
        } else {
            dbinder.setExt(false);
        }
        xmlSerializer.setOnlyLocaleVale(false);
        // 2052的多语言值归入zh_CN的序列化数据
        xmlSerializer.setResetLoacaleValueBy2052(true);

        // With baseMetadata null for the root, this creates the object; for later nodes it applies
        // the XML onto the existing object.
        Object metadata = xmlSerializer.deserializeFromString(node.getXml(), baseMetadata);

        // Locale passes only update localized values; "en" entries are skipped, and blank locale
        // XML is ignored.
        xmlSerializer.setOnlyLocaleVale(true);
        for (Map.Entry<String, String> item : node.getLocaleXml().entrySet()) {
            String localeId = item.getKey();
            if ("en".equals(localeId)) {
                continue;
            }
            dbinder.setLCId(localeId);
            final String localeXml = node.getLocaleXml().getItem(localeId);
            if (StringUtils.isNotBlank(localeXml)) {
                metadata = xmlSerializer.deserializeFromString(localeXml, metadata);
            }
        }

        // Extensions are applied before the child node, so a child overrides both its parent and
        // the parent's extensions.
        for (MetadataNode extnode : node.getExtendNodes()) {
            metadata = deSerializer(xmlSerializer, tree, extnode, metadata);
        }

        if (node.getChildNode() != null) {
            metadata = deSerializer(xmlSerializer, tree, node.getChildNode(), metadata);
        }
        return metadata;
    }


    private boolean isColloctionIgnorePKValue() {
        return colloctionIgnorePKValue;
    }


    private void setColloctionIgnorePKValue(boolean colloctionIgnorePKValue) {
        this.colloctionIgnorePKValue = colloctionIgnorePKValue;
    }

    /**
     * Joins the non-blank versions of the tree's nodes, then of its extension nodes, with commas
     * and no trailing separator. For example, versions "3", blank and "5" give "3,5"; a tree with
     * no versions gives an empty string. Order follows the iteration order of the tree's two maps.
     */
    private String buildMergeVer(MetadataTree tree) {
        List<MetadataNode> nodes = new ArrayList<>(10);
        nodes.addAll(tree.getNodes().values());
        nodes.addAll(tree.getExtNodes().values());
        StringBuilder mergeVer = new StringBuilder();
        int index = 0;
        for (int i = 0; i < nodes.size(); i++) {
            MetadataNode node = nodes.get(i);
            // Null entries are treated like blank versions and skipped, and index counts only
            // appended versions so that a comma is written before every version except the first.
            String ver = node == null ? "" : node.getVersion();
            if (StringUtils.isBlank(ver)) {
                continue;
            }
            if (index == 0) {
                mergeVer.append(ver);
            } else {
                mergeVer.append(",").append(ver);
            }
            index++;
        }
        return mergeVer.toString();
    }

}
