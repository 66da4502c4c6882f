/*
 * Master design record for a physical data model, stored in T_DM_PDMMODEL_M on the sys.meta route,
 * which adds a product version and a timestamp to the base design record.
 */
package kd.bos.datamodel.metadata.pdm;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.datamodel.metadata.DataModelDesignMeta;

@DataEntityTypeAttribute(tableName = "T_DM_PDMMODEL_M", dbRouteKey = "sys.meta")
public class PDMEntityDesignMeta extends DataModelDesignMeta {


    private String productVer;
    /**
     * Defaults to the creation time in milliseconds and is mapped to a VARCHAR column.
     */
    private long timeStamp = System.currentTimeMillis();

    @SimplePropertyAttribute(alias = "FPRODUCTVER", dbType = java.sql.Types.VARCHAR)
    public String getProductVer() {
        return productVer;
    }

    public void setProductVer(String productVer) {
        this.productVer = productVer;
    }

    @SimplePropertyAttribute(alias = "FTIMESTAMP",dbType = java.sql.Types.VARCHAR)
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
