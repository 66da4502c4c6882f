/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.db;

import java.sql.ResultSet;

/**
 * Turns a query's result set into a value.
 */
@FunctionalInterface
public interface ResultSetHandler<T> {
    T handle(ResultSet rs) throws Exception;
}
