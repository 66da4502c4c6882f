/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A transaction on its own connection: closing it commits, or rolls back when markRollback was
 * called.
 */
public class TXHandle implements AutoCloseable {
    private final Connection connection;
    private boolean rollback;

    TXHandle(Connection connection) {
        this.connection = connection;
    }

    Connection getConnection() {
        return connection;
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        try {
            if (rollback) {
                connection.rollback();
            } else {
                connection.commit();
            }
            connection.close();
        } catch (SQLException e) {
            throw new IllegalStateException("cannot end transaction", e);
        } finally {
            TX.end(this);
        }
    }
}
