/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.db;

/**
 * A statement parameter; the same as kd.bos.dataentity.SqlParameter.
 */
public class SqlParameter extends kd.bos.dataentity.SqlParameter {
    public SqlParameter(String name, int dbType, Object value) {
        super(name, dbType, value);
    }
}
