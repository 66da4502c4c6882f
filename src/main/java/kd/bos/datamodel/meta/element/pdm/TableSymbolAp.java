/*
 * Diagram symbol for one table, holding the table's id and the symbol's Position. Equality and
 * hash code use only tableId, so two symbols for the same table compare equal whatever their
 * positions, and a hash set keeps just one of them.
 */
package kd.bos.datamodel.meta.element.pdm;

import java.util.Objects;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.datamodel.meta.element.diagram.SymbolAp;

public class TableSymbolAp extends SymbolAp {

    private String tableId;
    /**
     * Not part of equals or hashCode, so moving a symbol leaves its place in a hash-based
     * collection valid.
     */
    private Position position;

    /**
     * 返回图元对应的表ID。
     *
     * @return String - 表ID。
     */
    @SimplePropertyAttribute(name = "RelTableIdSymbol")
    public String getTableId() {
        return tableId;
    }

    /**
     * 设置图元对应的表ID。
     *
     * @param tableId - 表ID。
     */
    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    /**
     * 返回图元位置。
     *
     * @return Position - 位置。
     */
    @ComplexPropertyAttribute
    public Position getPosition() {
        return position;
    }

    /**
     * 设置图元位置。
     *
     * @param position Position - 位置。
     */
    public void setPosition(Position position) {
        this.position = position;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TableSymbolAp that = (TableSymbolAp) o;
        // Two symbols whose table ids are both null are equal to each other.
        return Objects.equals(tableId, that.tableId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tableId);
    }
}
