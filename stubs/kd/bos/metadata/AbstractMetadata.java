/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata;

import java.util.Date;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityType;

/**
 * Header of a metadata object, serialized with it: its id, master, application, ISV, development
 * type ("0" by default, "2" for an extension), parent, modifier and the model type.
 */
public abstract class AbstractMetadata {
    private String id;
    private String masterId;
    private String bizappId;
    private String isv;
    private String devType = "0";
    private String parentId;
    private String modifierId;
    private Date modifyDate;
    private String modelType;
    private String mergeVersion;
    private boolean initialized;

    public abstract IDataEntityType getDesingerMetaType();

    public abstract IDataEntityType getDesingerMetaLType();

    /**
     * Called once the serializer has set every property.
     */
    public void endInit() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @SimplePropertyAttribute(name = "Id")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SimplePropertyAttribute(name = "MasterId")
    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    @SimplePropertyAttribute(name = "BizappId")
    public String getBizappId() {
        return bizappId;
    }

    public void setBizappId(String bizappId) {
        this.bizappId = bizappId;
    }

    @SimplePropertyAttribute(name = "Isv")
    public String getIsv() {
        return isv;
    }

    public void setIsv(String isv) {
        this.isv = isv;
    }

    @SimplePropertyAttribute(name = "DevType")
    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    @SimplePropertyAttribute(name = "ParentId")
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @SimplePropertyAttribute(name = "ModifierId")
    public String getModifierId() {
        return modifierId;
    }

    public void setModifierId(String modifierId) {
        this.modifierId = modifierId;
    }

    @SimplePropertyAttribute(name = "ModifyDate")
    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    @SimplePropertyAttribute(name = "ModelType")
    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    @SimplePropertyAttribute(name = "MergeVersion")
    public String getMergeVersion() {
        return mergeVersion;
    }

    public void setMergeVersion(String mergeVersion) {
        this.mergeVersion = mergeVersion;
    }
}
