package kd.bos.datamodel;

import java.sql.Connection;
import java.sql.SQLException;

import org.h2.api.Trigger;

/**
 * An H2 trigger that fails every change of its table, to break a transaction midway.
 */
public class FailingTrigger implements Trigger {
    @Override
    public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException {
        // Every insert, update or delete on the table fails, so the statement making it fails too.
        throw new SQLException("refused by test trigger");
    }
}
