/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.mservice.svc.attach;

/**
 * An attachment field: the table that holds its links.
 */
public interface IAttachmentField {
    String getTableName();
}
