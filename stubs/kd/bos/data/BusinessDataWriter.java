/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.metadata.DataEntityType;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;

/**
 * Writes entities to their table: each property with a column alias goes to that column; a boolean
 * is stored as "1" or "0".
 */
public final class BusinessDataWriter {
    private BusinessDataWriter() {
    }

    /**
     * Inserts one row for each entity.
     */
    public static void save(IDataEntityType type, Object[] entities) {
        DataEntityType entityType = (DataEntityType) type;
        List<String> columns = new ArrayList<>();
        for (DataEntityType.Property p : entityType.getProperties()) {
            if (!p.getAlias().isEmpty()) {
                columns.add(p.getAlias());
            }
        }
        String sql = "insert into " + type.getAlias() + " (" + String.join(",", columns) + ") values ("
                + String.join(",", Collections.nCopies(columns.size(), "?")) + ")";
        List<Object[]> rows = new ArrayList<>();
        for (Object entity : entities) {
            List<Object> values = new ArrayList<>();
            for (DataEntityType.Property p : entityType.getProperties()) {
                if (!p.getAlias().isEmpty()) {
                    Object value = p.getValue(entity);
                    values.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value);
                }
            }
            rows.add(values.toArray());
        }
        DB.executeBatch(DBRoute.of(type.getDBRouteKey()), sql, rows);
    }

    /**
     * Deletes the rows with those ids.
     */
    public static void delete(IDataEntityType type, Object[] pks) {
        String key = ((DataEntityType) type).getProperty("id").getAlias();
        DB.execute(DBRoute.of(type.getDBRouteKey()), new SqlBuilder().append("delete from " + type.getAlias() + " where").appendIn(key, pks));
    }
}
