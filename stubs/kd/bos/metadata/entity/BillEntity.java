/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The main entity of a bill: its key column and key type (0 for a text key, else a number key),
 * its entity-type column and its sign fields.
 */
public class BillEntity extends MainEntity {
    private String pkFieldName;
    private int pkType;
    private String entityTypeId;
    private final List<Object> signField = new ArrayList<>();

    public String getPkFieldName() {
        return pkFieldName;
    }

    public void setPkFieldName(String pkFieldName) {
        this.pkFieldName = pkFieldName;
    }

    public int getPkType() {
        return pkType;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public String getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(String entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public List<Object> getSignField() {
        return signField;
    }
}
