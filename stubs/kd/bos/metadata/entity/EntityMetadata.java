/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The entity model of a form: its entities (the first is the main entity) and the route key of
 * its database.
 */
public class EntityMetadata {
    private final List<Entity<?, ?>> entitys = new ArrayList<>();
    private String dbRouteKey;

    public List<Entity<?, ?>> getEntitys() {
        return entitys;
    }

    public String getDBRouteKey() {
        return dbRouteKey;
    }

    public void setDBRouteKey(String dbRouteKey) {
        this.dbRouteKey = dbRouteKey;
    }

    public MainEntity getRootEntity() {
        for (Entity<?, ?> entity : entitys) {
            if (entity instanceof MainEntity) {
                return (MainEntity) entity;
            }
        }
        return null;
    }

    /**
     * The entity or field with that id, or null.
     */
    public EntityItem<?> getItemById(String id) {
        for (Entity<?, ?> entity : entitys) {
            if (id != null && id.equals(entity.getId())) {
                return entity;
            }
            for (EntityItem<?> item : entity.getItems()) {
                if (id != null && id.equals(item.getId())) {
                    return item;
                }
            }
        }
        return null;
    }
}
