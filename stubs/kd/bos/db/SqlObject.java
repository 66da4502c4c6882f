/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.db;

import kd.bos.dataentity.SqlParameter;

/**
 * A statement and its parameters.
 */
public class SqlObject {
    private final String sql;
    private final SqlParameter[] params;

    public SqlObject(String sql, SqlParameter[] params) {
        this.sql = sql;
        this.params = params;
    }

    public String getSql() {
        return sql;
    }

    public SqlParameter[] getParams() {
        return params;
    }
}
