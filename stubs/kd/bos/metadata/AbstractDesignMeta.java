/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * A stored design record: its id (column FID) and its data XML (column FDATA).
 */
public abstract class AbstractDesignMeta {
    private String id;
    private String dataXml;

    @SimplePropertyAttribute(alias = "FID")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SimplePropertyAttribute(alias = "FDATA")
    public String getDataXml() {
        return dataXml;
    }

    public void setDataXml(String dataXml) {
        this.dataXml = dataXml;
    }

    public abstract String getNumber();
}
