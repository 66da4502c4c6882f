/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.entity;

/**
 * An entry linked to another entry, keyed by its parent entry's key.
 */
public class LinkEntryEntity extends EntryEntity {
}
