package kd.bos.datamodel.meta.element.pdm;

import java.util.Objects;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.datamodel.meta.element.BaseControl;

/**
 * Reference by id to a column of the owning table, as keys, indexes and relationships hold them.
 * Two references are equal when they name the same column id.
 */
public class RefColumnAp extends BaseControl {
    private String refId;

    @SimplePropertyAttribute(name = "RefId")
    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    /**
     * Only refId counts, so two references to one column with different element ids, keys or names
     * are equal; hashCode agrees.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // RefColumnAp.
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(refId, ((RefColumnAp) o).refId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(refId);
    }
}
