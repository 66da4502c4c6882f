/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.dataentity;

/**
 * A statement parameter: its name, its java.sql.Types code and its value. Parameters are bound by
 * position.
 */
public class SqlParameter {
    private final String name;
    private final int dbType;
    private final Object value;

    public SqlParameter(String name, int dbType, Object value) {
        this.name = name;
        this.dbType = dbType;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getDbType() {
        return dbType;
    }

    public Object getValue() {
        return value;
    }
}
