/*
 * Node in a chain of metadata records that carries an id, a parent id, the XML, localized XML, a
 * version and per-locale terminology resources. setParentNode links a node to its parent in both
 * directions, so each node has at most one parent and one child. extendNodes lists the extension
 * nodes hanging off a node. loadMetaTerm walks a MetadataTree and fills each node's terminology
 * from the design type's "_TERM" table. It does so only at runtime, only for the app, entity and
 * form design types, and only when that table exists.
 */
package kd.bos.datamodel.metadata.pdm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.metadata.dao.IMetadataNode;
import kd.bos.metadata.devportal.DesignAppMeta;
import kd.bos.metadata.entity.DesignEntityMeta;
import kd.bos.metadata.form.DesignFormMeta;

class MetadataNode implements IMetadataNode {
	private MetadataNode parentNode;
	private List<ExtMetadataNode> extendNodes;
	private LocaleString localeXml;
	private String xml;
	private MetadataNode childNode;
	private String id;
	private String parentId;
	/**
	 * Only the four-argument constructor sets this flag; otherwise it stays false.
	 */
	private boolean isInherit;
	private LocaleString termJsonStrRes;
	private String version;
	
	public MetadataNode(String id, String parentId, String xml, boolean isInherit) {
		this(id, parentId, xml);
		this.isInherit = isInherit;
	}
	
	public MetadataNode(String id, String parentId, String xml) {
		this.id = id;
		// The list and both LocaleStrings start empty, so their getters return non-null values
		// unless a setter is given null.
		extendNodes = new ArrayList<>();
		localeXml = new LocaleString();
		this.parentId = parentId;
		this.xml = xml;
		termJsonStrRes = new LocaleString();
	}
	
	public boolean isInherit() {
		return isInherit;
	}

	public MetadataNode getPrevNode() {
		return parentNode;
	}

	public void setParentNode(MetadataNode parentNode) {
		this.parentNode = parentNode;
		// The parent's child slot is overwritten, so a second child linked to the same parent
		// replaces the first; a null parent throws NullPointerException here.
		this.parentNode.setChildNode(this);
	}

	public List<ExtMetadataNode> getExtendNodes() {
		return extendNodes;
	}

	public LocaleString getLocaleXml() {
		return localeXml;
	}

	public void setLocaleXml(LocaleString localeXml) {
		this.localeXml = localeXml;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	@Override
	public MetadataNode getChildNode() {
		return childNode;
	}

	public void setChildNode(MetadataNode childNode) {
		this.childNode = childNode;
	}

	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	
	public LocaleString getTermJsonStrRes() {
		return termJsonStrRes;
	}

	public void setTermJsonStrRes(LocaleString termJsonStrRes) {
		this.termJsonStrRes = termJsonStrRes;
	}

	private static boolean supportMetaTerm(IDataEntityType type) {
		if (type == null)
			return false;
		if (type.getName().equals(OrmUtils.getDataEntityType(DesignAppMeta.class).getName())
				|| type.getName().equals(OrmUtils.getDataEntityType(DesignEntityMeta.class).getName())
				|| type.getName().equals(OrmUtils.getDataEntityType(DesignFormMeta.class).getName())) {
			return true;
		}
		return false;
	}

	/**
	 * Every path returns the same tree. Terms are filled into its nodes in place only when all the
	 * guards pass.
	 */
	public static MetadataTree loadMetaTerm(IDataEntityType type, final MetadataTree tree, boolean runtime) {
		
		//非运行时不处理
		if (!runtime) {
			return tree;
		}
		if (!supportMetaTerm(type)) {
			return tree;
		}
		// The term table is the type's alias plus "_TERM"; for example, alias T_META gives
		// T_META_TERM.
		if (!DB.exitsTable(getDbRoute(type), type.getAlias() + "_TERM")) {
			return tree;
		}
		MetadataNode rootNode = tree.getRootNode();
		if (rootNode == null) {
			return tree;
		}
		fillTermRes(tree, type);
		return tree;
	}
	
	private static void fillTermRes(MetadataTree tree, IDataEntityType dataEntityType) {
		List<String> ids = new ArrayList<String>();
		getTermFIdsFromTreeNode(tree.getRootNode(), ids);
		if (ids.isEmpty()) {
			return;
		}
		// Builds one placeholder per id: three ids give "?,?,?", which the format below turns into
		// "where fid in (?,?,?)".
		StringBuilder inSql = new StringBuilder(22 * ids.size());
		inSql.append("?");
		for (int i = 1; i < ids.size(); i++) {
			inSql.append(",").append("?");
		}
		String sql = String.format(
				"select fid,flocaleid, fdata from " + dataEntityType.getAlias() + "_TERM"
						+ " where  %1$s in (%2$s)", "fid",
				inSql);

		SqlBuilder sbBuilder = new SqlBuilder();
		sbBuilder.append(sql, ids.toArray());
		// Rows are grouped by fid into one LocaleString per node, each keyed by flocaleid with
		// fdata as the value.
		Map<String, LocaleString> res = DB.query(getDbRoute(dataEntityType), sbBuilder, rs -> {
			Map<String, LocaleString> result = new HashMap<String, LocaleString>();
			while (rs.next()) {
				String v = rs.getString("fdata");
				String localid = rs.getString("flocaleid");
				if (result.get(rs.getString("fid")) == null) {
					LocaleString localeString = new LocaleString();
					localeString.put(localid, v);
					result.put(rs.getString("fid"), localeString);
				} else {
					LocaleString localeString = result.get(rs.getString("fid"));
					localeString.put(localid, v);
				}
			}
			return result;
		});

		for (Map.Entry<String, LocaleString> row : res.entrySet()) {
			// Main nodes are tried first, then extension nodes; ids found in neither are skipped.
			// The extension lookup needs fillExtends to have run on the tree.
			if (tree.getNode(row.getKey()) != null) {
				tree.getNode(row.getKey()).setTermJsonStrRes(row.getValue());
			} else {
				if (tree.getExtNode(row.getKey()) != null) {
					tree.getExtNode(row.getKey()).setTermJsonStrRes(row.getValue());

				}
			}
		}
	}
	
	/**
	 * Collects ids depth first: the node, then each extension subtree, then the child chain. A
	 * root R with extension E and child C gives [R, E, C].
	 */
	private static void getTermFIdsFromTreeNode(MetadataNode node, List<String> ids) {
		if (node == null) {
			return;
		}
		ids.add(node.getId());
		
		for (MetadataNode extnode : node.getExtendNodes()) {
			getTermFIdsFromTreeNode(extnode, ids);
		}
		if (node.getChildNode() != null) {
			getTermFIdsFromTreeNode(node.getChildNode(), ids);
		}
	}
	
	private static DBRoute getDbRoute(IDataEntityType metaType) {
	    // A blank route key falls back to DBRoute.meta.
	    String dbRouteKey = metaType.getDBRouteKey();
	    return StringUtils.isBlank(dbRouteKey) ? DBRoute.meta : DBRoute.of(dbRouteKey);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
}
