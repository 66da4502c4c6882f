/*
 * Metadata node for extension rows that adds a master id, ISV, app id and dev type to the base
 * node. loadExtendNode selects rows with FType '2' whose FMasterId is any id already in the tree,
 * ordered by FInheritPath, from the table named by the design type's alias. It builds one node per
 * accepted row.
 */
package kd.bos.datamodel.metadata.pdm;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.db.SqlBuilder;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

class ExtMetadataNode extends MetadataNode implements Cloneable {

	private Log log = LogFactory.getLog(ExtMetadataNode.class);
	private String masterId;
	private String isv;
	private String bizappId;
	private String devType;
	
	public String getIsv() {
		return isv;
	}

	public void setIsv(String isv) {
		this.isv = isv;
	}

	public String getBizappId() {
		return bizappId;
	}

	public void setBizappId(String bizappId) {
		this.bizappId = bizappId;
	}

	public ExtMetadataNode(String masterId, String id, String parentId, String xml) {
		super(id, parentId, xml);
		this.masterId = masterId;
	}
	
	public String getMasterId() {
		return masterId;
	}

	/**
	 * 加载扩展节点
	 */
	public static List<ExtMetadataNode> loadExtendNode(
			IDataEntityType designerMetaType, final MetadataTree tree, final Set<String> withoutIds) {
		
		// Starts from the tree's ids and gains each accepted id, so a row already in the tree or
		// already accepted is skipped.
		final Set<String> inTreeIds = new HashSet<>();
		inTreeIds.addAll(tree.getNodeIds());
		
		String tableName = designerMetaType.getAlias();
		
		SqlBuilder sqlBuilder = new SqlBuilder();
		sqlBuilder.append("SELECT FID, FMasterId, FParentId, FData from ").append(tableName).append(" WHERE ")
				.appendIn("FMasterId", tree.getNodeIds().toArray())
				.append(" and FType = '2' order by FInheritPath");
		
		ResultSetHandler<List<ExtMetadataNode>> action = new ResultSetHandler<List<ExtMetadataNode>>() {
			@Override
			public List<ExtMetadataNode> handle(ResultSet rs) throws Exception {
				List<ExtMetadataNode> list = new ArrayList<>();
				while (rs.next()) {
					
					String id = rs.getString("FId");
					String masterId = rs.getString("FMasterId");
					String parentId = rs.getString("FParentID");
					
					// Rows whose id is in withoutIds are dropped. A row whose parent is in
					// withoutIds is also dropped, and its id is added to the caller's set, so its
					// own children are dropped too when they come later in the result.
					if (withoutIds.contains(id)) {
						continue;
					}
					
					if (inTreeIds.contains(id)) {
						continue;
					}

					if (withoutIds.contains(parentId)) {
						withoutIds.add(id);
						continue;
					}
					
					inTreeIds.add(id);
					ExtMetadataNode node = new ExtMetadataNode(masterId, id, parentId, rs.getString("FDATA"));
					list.add(node);
				}
				return list;
			}
		};

		return DB.query(getDbRoute(designerMetaType), sqlBuilder, action);
	}
	
	/**
	 * A blank route key on the type falls back to DBRoute.meta.
	 */
	private static DBRoute getDbRoute(IDataEntityType metaType) {
	    String dbRouteKey = metaType.getDBRouteKey();
	    return StringUtils.isBlank(dbRouteKey) ? DBRoute.meta : DBRoute.of(dbRouteKey);
	}

	@Override
	public ExtMetadataNode clone() {
		try {
			ExtMetadataNode newNode = (ExtMetadataNode) super.clone();
			newNode.getExtendNodes().clear();
			return newNode;
		} catch (CloneNotSupportedException ex) {
			log.error(ex);
			return null;
		}
	}

	public String getDevType() {
		return devType;
	}

	public void setDevType(String devType) {
		this.devType = devType;
	}
}
