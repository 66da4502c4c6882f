/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.entity;

/**
 * An item of an entity model (an entity or a field): its id, its parent's id, its key and name.
 */
public abstract class EntityItem<T> {
    private String id;
    private String parentId;
    private String key;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
