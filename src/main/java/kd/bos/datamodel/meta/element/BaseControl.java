package kd.bos.datamodel.meta.element;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * Base of every designer element: its id, its parent's id, its key, its name and its description.
 * The serializer calls beginInit before it sets the properties and endInit after.
 */
public abstract class BaseControl {
    private String id;
    private String parentId;
    private String key;
    private LocaleString name;
    private String description;

    /**
     * The attribute name, not the Java property name, is the serialized key, as payload keys such
     * as "Id" and "Key" show.
     */
    @SimplePropertyAttribute(name = "Id")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SimplePropertyAttribute(name = "ParentId")
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @SimplePropertyAttribute(name = "Key")
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @SimplePropertyAttribute(name = "Name")
    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    @SimplePropertyAttribute(name = "Description")
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Does nothing here; a subclass can override the pair to defer work until every property has
     * been set.
     */
    public void beginInit() {
        // hook for subclasses
    }

    public void endInit() {
        // hook for subclasses
    }
}
