/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * An entity of a form: its table and its items (fields).
 */
public abstract class Entity<T, F> extends EntityItem<T> {
    private String tableName;
    private final List<EntityItem<?>> items = new ArrayList<>();

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<EntityItem<?>> getItems() {
        return items;
    }
}
