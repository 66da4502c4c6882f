/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import kd.bos.db.tx.TX;

/**
 * Statements on the database that the setting datamodel.db.url names (an in-memory H2 database by
 * default), through JDBC. Values are bound as statement parameters; inside a transaction of TX the
 * statements run on its connection.
 */
public final class DB {
    public static final String URL_SETTING = "datamodel.db.url";
    public static final String DEFAULT_URL = "jdbc:h2:mem:datamodel;DB_CLOSE_DELAY=-1";

    private DB() {
    }

    public static Connection openConnection() throws SQLException {
        return DriverManager.getConnection(System.getProperty(URL_SETTING, DEFAULT_URL));
    }

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        return run(sql, params, ps -> {
            try (ResultSet rs = ps.executeQuery()) {
                return handler.handle(rs);
            }
        });
    }

    public static <T> T query(DBRoute route, SqlBuilder sql, ResultSetHandler<T> handler) {
        return query(route, sql.getSql(), sql.getParams(), handler);
    }

    /**
     * Tells whether the statement changed any row.
     */
    public static boolean execute(DBRoute route, String sql, Object[] params) {
        return run(sql, params, ps -> ps.executeUpdate() > 0);
    }

    public static boolean execute(DBRoute route, SqlBuilder sql) {
        return execute(route, sql.getSql(), sql.getParams());
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        return run(sql, new Object[0], ps -> {
            for (Object[] params : paramsList) {
                bind(ps, params);
                ps.addBatch();
            }
            return ps.executeBatch();
        });
    }

    public static String[] genStringIds(String prefix, int count) {
        String[] ids = new String[count];
        for (int i = 0; i < count; i++) {
            ids[i] = prefix + UUID.randomUUID().toString().replace("-", "");
        }
        return ids;
    }

    public static boolean exitsTable(DBRoute route, String tableName) {
        return withConnection(connection -> {
            DatabaseMetaData meta = connection.getMetaData();
            try (ResultSet rs = meta.getTables(null, null, tableName.toUpperCase(Locale.ENGLISH), null)) {
                return rs.next();
            }
        });
    }

    /**
     * Work on a connection: the current transaction's, else a new one that is closed afterwards.
     */
    public static <T> T withConnection(ConnectionWork<T> work) {
        Connection current = TX.currentConnection();
        try {
            if (current != null) {
                return work.apply(current);
            }
            try (Connection connection = openConnection()) {
                return work.apply(connection);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static <T> T run(String sql, Object[] params, StatementWork<T> work) {
        return withConnection(connection -> {
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                bind(ps, params);
                return work.apply(ps);
            }
        });
    }

    private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            Object value = params[i];
            if (value instanceof kd.bos.dataentity.SqlParameter) {
                value = ((kd.bos.dataentity.SqlParameter) value).getValue();
            }
            if (value instanceof Date && !(value instanceof java.sql.Date)) {
                value = new Timestamp(((Date) value).getTime());
            } else if (value instanceof Character) {
                value = value.toString();
            }
            ps.setObject(i + 1, value);
        }
    }

    /**
     * Work done on a connection.
     */
    @FunctionalInterface
    public interface ConnectionWork<T> {
        T apply(Connection connection) throws Exception;
    }

    private interface StatementWork<T> {
        T apply(PreparedStatement ps) throws Exception;
    }
}
