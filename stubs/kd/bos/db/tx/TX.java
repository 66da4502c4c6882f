/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;

import kd.bos.db.DB;

/**
 * Transactions of the current thread; the statements that DB runs on this thread go through the
 * innermost open one.
 */
public final class TX {
    private static final ThreadLocal<Deque<TXHandle>> OPEN = ThreadLocal.withInitial(ArrayDeque::new);

    private TX() {
    }

    public static TXHandle requiresNew() {
        return requiresNew("");
    }

    public static TXHandle requiresNew(String name) {
        try {
            Connection connection = DB.openConnection();
            connection.setAutoCommit(false);
            TXHandle handle = new TXHandle(connection);
            OPEN.get().push(handle);
            return handle;
        } catch (SQLException e) {
            throw new IllegalStateException("cannot begin transaction " + name, e);
        }
    }

    /**
     * The connection of the innermost open transaction, or null outside one.
     */
    public static Connection currentConnection() {
        TXHandle handle = OPEN.get().peek();
        return handle == null ? null : handle.getConnection();
    }

    static void end(TXHandle handle) {
        OPEN.get().remove(handle);
    }
}
