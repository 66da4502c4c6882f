/*
 * A diagram symbol identified by the relationship id it references, serialized as
 * RelRelationIdSymbol.
 */
package kd.bos.datamodel.meta.element.diagram;

import java.util.Objects;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

public class RelationShipSymbolAp extends  SymbolAp{
    private String relationShipId;

    public RelationShipSymbolAp(){

    }
    @SimplePropertyAttribute(name= "RelRelationIdSymbol")
    public String getRelationShipId() {
        return relationShipId;
    }

    public void setRelationShipId(String relationShipId) {
        this.relationShipId = relationShipId;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use only relationShipId, so two symbols for the same relationship, or
        // two with null ids, are equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RelationShipSymbolAp that = (RelationShipSymbolAp) o;
        return Objects.equals(relationShipId, that.relationShipId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(relationShipId);
    }
}
