/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.deploy;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.serialization.DcxmlSerializer;
import kd.bos.metadata.AbstractDesignMeta;

/**
 * A deployment package: its header and the design records it carries.
 */
public class DeployMetadata {
    private String id;
    private String masterId;
    private String bizappId;
    private boolean multilanguage;
    private long version;
    private List<AbstractDesignMeta> designMetas = new ArrayList<>();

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

    @SimplePropertyAttribute(name = "Multilanguage")
    public boolean isMultilanguage() {
        return multilanguage;
    }

    public void setMultilanguage(boolean multilanguage) {
        this.multilanguage = multilanguage;
    }

    @SimplePropertyAttribute(name = "Version")
    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @CollectionPropertyAttribute(name = "DesignMetas", collectionItemPropertyType = AbstractDesignMeta.class)
    public List<AbstractDesignMeta> getDesignMetas() {
        return designMetas;
    }

    public void setDesignMetas(List<AbstractDesignMeta> designMetas) {
        this.designMetas = designMetas;
    }

    /**
     * The deployment XML of this package under the given file name.
     */
    public DeployFile toDeployFile(String name) {
        return new DeployFile(name, new DcxmlSerializer(new DeployMetadataBinder()).serializeToString(this));
    }
}
