/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.data;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.DataEntityType;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;

/**
 * Reads entities from their table by id: each property with a column alias takes that column's
 * value, and the property "id" is the key.
 */
public final class BusinessDataReader {
    private BusinessDataReader() {
    }

    /**
     * The entity with that id, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public static <T> T read(Object pk, IDataEntityType type, boolean loadReferenceData) {
        Object[] found = load(new Object[]{pk}, type);
        return found.length == 0 ? null : (T) found[0];
    }

    /**
     * The entities with those ids that exist, in the order of the ids.
     */
    public static Object[] load(Object[] pks, IDataEntityType type) {
        DataEntityType entityType = (DataEntityType) type;
        DataEntityType.Property id = entityType.getProperty("id");
        String key = id.getAlias();
        SqlBuilder sql = new SqlBuilder().append("select * from " + type.getAlias() + " where").appendIn(key, pks);
        List<Object> entities = DB.query(DBRoute.of(type.getDBRouteKey()), sql, rs -> {
            List<Object> rows = new ArrayList<>();
            while (rs.next()) {
                rows.add(toEntity(entityType, rs));
            }
            return rows;
        });
        List<Object> ordered = new ArrayList<>(entities.size());
        for (Object pk : pks) {
            for (Object entity : entities) {
                if (String.valueOf(pk).equals(String.valueOf(id.getValue(entity)))) {
                    ordered.add(entity);
                }
            }
        }
        return ordered.toArray();
    }

    private static Object toEntity(DataEntityType type, ResultSet rs) throws Exception {
        Object entity = type.createInstance();
        for (DataEntityType.Property p : type.getProperties()) {
            if (!p.getAlias().isEmpty()) {
                p.setValue(entity, p.getPropertyType() == String.class ? rs.getString(p.getAlias()) : rs.getObject(p.getAlias()));
            }
        }
        return entity;
    }
}
