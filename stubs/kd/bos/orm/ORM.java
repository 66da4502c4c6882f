/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.orm;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.DataEntityType;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.orm.query.QFilter;

/**
 * Queries on registered entity types, with filters on their property names.
 */
public class ORM {
    private final Map<String, IDataEntityType> types = new HashMap<>();

    public static ORM create() {
        return new ORM();
    }

    public void setDataEntityType(String entityName, IDataEntityType type) {
        types.put(entityName, type);
    }

    /**
     * The number of rows of the entity that meet every filter.
     */
    public int count(String algoKey, String entityName, QFilter[] filters) {
        DataEntityType type = (DataEntityType) types.get(entityName);
        if (type == null) {
            throw new IllegalArgumentException("entity type not registered: " + entityName);
        }
        SqlBuilder sql = new SqlBuilder().append("select count(*) from " + type.getAlias() + " where 1=1");
        for (QFilter filter : filters) {
            DataEntityType.Property p = type.getProperty(filter.getProperty());
            if (p == null || p.getAlias().isEmpty()) {
                throw new IllegalArgumentException("no column for property " + filter.getProperty());
            }
            sql.append(" and " + p.getAlias() + " " + filter.getCp() + " ?", filter.getValue());
        }
        return DB.query(DBRoute.of(type.getDBRouteKey()), sql, rs -> rs.next() ? rs.getInt(1) : 0);
    }
}
