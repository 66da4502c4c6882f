/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.dao;

/**
 * A node of a metadata inheritance chain.
 */
public interface IMetadataNode {
    IMetadataNode getChildNode();
}
