/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.dao;

import java.sql.ResultSet;
import java.util.Locale;

import kd.bos.dataentity.metadata.database.DbMetadataColumn;
import kd.bos.dataentity.metadata.database.DbMetadataTable;
import kd.bos.db.DB;

/**
 * Table schemas read from the database through JDBC metadata.
 */
public final class AlterTableUtil {
    private AlterTableUtil() {
    }

    /**
     * The table's columns, or null when the database of that route has no such table.
     */
    public static DbMetadataTable getTableSchema(String routeKey, String tableName, boolean refresh) {
        return DB.withConnection(connection -> {
            try (ResultSet rs = connection.getMetaData().getColumns(null, null, tableName.toUpperCase(Locale.ENGLISH), null)) {
                DbMetadataTable table = null;
                while (rs.next()) {
                    if (table == null) {
                        table = new DbMetadataTable(rs.getString("TABLE_NAME"));
                    }
                    table.getColumns().add(new DbMetadataColumn(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE")));
                }
                return table;
            }
        });
    }
}
