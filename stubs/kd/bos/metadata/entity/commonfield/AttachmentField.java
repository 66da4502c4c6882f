/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.entity.commonfield;

import kd.bos.mservice.svc.attach.IAttachmentField;

/**
 * An attachment field, whose links live in its own table.
 */
public class AttachmentField extends Field<AttachmentField> implements IAttachmentField {
}
