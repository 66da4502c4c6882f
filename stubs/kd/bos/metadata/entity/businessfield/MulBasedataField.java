/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.Field;

/**
 * A multi-select basedata field: its links live in its own table, and its java.sql.Types code is
 * that of the basedata's key.
 */
public class MulBasedataField extends Field<MulBasedataField> {
}
