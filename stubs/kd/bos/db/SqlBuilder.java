/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A statement built in pieces, each with the values of its parameters.
 */
public class SqlBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> params = new ArrayList<>();

    public SqlBuilder append(Object text, Object... values) {
        sql.append(text);
        params.addAll(Arrays.asList(values));
        return this;
    }

    /**
     * Appends " field IN (?,...)" with one parameter for each value; with no values the condition
     * is " field IN (NULL)", which no row meets.
     */
    public SqlBuilder appendIn(String field, Object[] values) {
        sql.append(' ').append(field).append(" IN (");
        sql.append(values.length == 0 ? "NULL" : String.join(",", Collections.nCopies(values.length, "?")));
        sql.append(')');
        params.addAll(Arrays.asList(values));
        return this;
    }

    public String getSql() {
        return sql.toString();
    }

    public Object[] getParams() {
        return params.toArray();
    }
}
