/*
 * Indexes a flat list of metadata nodes by id and links them into a chain, taking a node with a
 * blank parent id as the root. fillExtends indexes extension nodes separately and attaches each
 * one to its parent, whether that parent is a main node or an extension node. Lookups and copies
 * read these two maps.
 */
package kd.bos.datamodel.metadata.pdm;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;

class MetadataTree {

	private MetadataNode rootNode;
	private Map<String, MetadataNode> mapNodes = new HashMap<>(16);
	private Map<String, ExtMetadataNode> mapExtNodes;

	public MetadataTree(List<MetadataNode> nodes) {
		for (MetadataNode node : nodes) {
			if (StringUtils.isBlank(node.getParentId())) {
				// If several nodes have a blank parent id, the last one in the list becomes the
				// root.
				rootNode = node;
			}
            mapNodes.put(node.getId(), node);
		}

		// 回填父子节点之间的关系
		for (MetadataNode node : nodes) {
			// Linking runs only after all nodes are indexed, so a parent may appear later in the
			// list; a parent id missing from the list leaves the node unlinked.
			if (StringUtils.isNotBlank(node.getParentId())) {
				MetadataNode parentNode = mapNodes.get(node.getParentId());
				if (parentNode != null) {
					node.setParentNode(parentNode);
				}
			}
		}
	}

	public void fillExtends(List<ExtMetadataNode> nodes) {
		// Each call replaces the previous extension map; getExtNode, getExtendNodeIds and
		// getExtNodes need at least one call first.
		mapExtNodes = new HashMap<>(16);
		for (ExtMetadataNode node : nodes) {
			mapExtNodes.put(node.getId(), node);
		}

		for (ExtMetadataNode node : nodes) {
			if (StringUtils.isBlank(node.getParentId())) {
				continue;
			}
			MetadataNode parentNode = mapNodes.get(node.getParentId());
			if (parentNode == null) {
				parentNode = mapExtNodes.get(node.getParentId());
			}
			if (parentNode != null) {
				parentNode.getExtendNodes().add(node);
			}
		}
	}

	public HashSet<String> getNodeIds() {
		
		HashSet<String> idSet = new HashSet<>();
		for (String id : mapNodes.keySet()) {
			if (!idSet.contains(id)) {
				idSet.add(id);
			}
		}
		return idSet;
	}
	
	public HashSet<String> getExtendNodeIds() {
		
		HashSet<String> idSet = new HashSet<>();
		for (String id : mapExtNodes.keySet()) {
			if (!idSet.contains(id)) {
				idSet.add(id);
			}
		}
		return idSet;
	}
	
	public MetadataNode getNode(String id) {
		return mapNodes.get(id);
	}
	
	public ExtMetadataNode getExtNode(String id) {
		return mapExtNodes.get(id);
	}

	public MetadataNode getRootNode() {
		return rootNode;
	}

	/**
	 * get a copy of nodes.
	 */
	protected Map<String, MetadataNode> getNodes() {
		// Only the map is copied; the node objects are shared with the tree.
		return new HashMap<>(mapNodes);
	}
	
	/**
	 * get a copy of extend nodes.
	 */
	protected Map<String, MetadataNode> getExtNodes() {
		return new HashMap<>(mapExtNodes);
	}
}
