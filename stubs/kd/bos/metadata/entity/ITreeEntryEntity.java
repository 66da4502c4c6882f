/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.entity;

/**
 * An entry whose rows form a tree: the column of a row's parent key.
 */
public interface ITreeEntryEntity {
    String getEntryParentPkFieldName();
}
