/*
 * Diagram connector between two table symbols. It holds the source and destination TableSymbolAp,
 * the side of each symbol where the line attaches, and the RelationShipSymbolAp that marks the
 * relationship. All five values are plain properties with getters and setters, and nothing here
 * checks that both ends are set or that the sides are LineDirection names.
 */
package kd.bos.datamodel.meta.element.pdm;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.datamodel.meta.element.diagram.RelationShipSymbolAp;
import kd.bos.datamodel.meta.element.diagram.SymbolAp;

public class ReferenceSymbolAp extends SymbolAp {

    /**
     * The ends are symbol objects rather than table ids; the table behind each end is reached
     * through TableSymbolAp.getTableId.
     */
    private TableSymbolAp sourceSymbol;
    private TableSymbolAp destinationSymbol;
    /**
     * Both sides start as the name of LineDirection.bottom; the setters may replace them with any
     * string, null included.
     */
    private String sourceLinePoint = LineDirection.bottom.name();
    private String destinationLinePoint = LineDirection.bottom.name();
    /**
     * Marker symbol for the relationship itself, separate from the two end symbols; it is null
     * until set.
     */
    private RelationShipSymbolAp relationShipSymbol;

    /**
     * 返回关联起点。
     *
     * @return TableSymbolAp - 关联起点。
     */
    @ComplexPropertyAttribute(name = "SourceSymbol")
    public TableSymbolAp getSourceSymbol() {
        return sourceSymbol;
    }

    /**
     * 设置关联起点。
     *
     * @param sourceSymbol TableSymbolAp - 关联起点。
     */
    public void setSourceSymbol(final TableSymbolAp sourceSymbol) {
        this.sourceSymbol = sourceSymbol;
    }

    /**
     * 返回关联终点。
     *
     * @return TableSymbolAp - 关联终点。
     */
    @ComplexPropertyAttribute(name = "DestinationSymbol")
    public TableSymbolAp getDestinationSymbol() {
        return destinationSymbol;
    }

    /**
     * 设置关联终点。
     *
     * @param destinationSymbol TableSymbolAp - 关联终点。
     */
    public void setDestinationSymbol(final TableSymbolAp destinationSymbol) {
        this.destinationSymbol = destinationSymbol;
    }

    /**
     * 返回关联标识。
     *
     * @return RelationShipSymbolAp - 关联标识。
     */
    @ComplexPropertyAttribute(name = "RelationShipSymbol")
    public RelationShipSymbolAp getRelationShipSymbol() {
        return relationShipSymbol;
    }

    /**
     * 设置关联标识。
     *
     * @param relationShipSymbol RelationShipSymbolAp - 关联标识。
     */
    public void setRelationShipSymbol(final RelationShipSymbolAp relationShipSymbol) {
        this.relationShipSymbol = relationShipSymbol;
    }

    /**
     * 返回起点关联线方向。
     *
     * @return String - 关联线方向。
     */
    @SimplePropertyAttribute
    public String getSourceLinePoint() {
        return sourceLinePoint;
    }

    /**
     * 设置起点关联线方向。
     *
     * @param sourceLinePoint String - 关联线方向。
     */
    public void setSourceLinePoint(final String sourceLinePoint) {
        this.sourceLinePoint = sourceLinePoint;
    }

    /**
     * 返回终点关联线方向。
     *
     * @return String - 关联线方向。
     */
    @SimplePropertyAttribute
    public String getDestinationLinePoint() {
        return destinationLinePoint;
    }

    /**
     * 设置终点关联线方向。
     *
     * @param destinationLinePoint String - 关联线方向。
     */
    public void setDestinationLinePoint(final String destinationLinePoint) {
        this.destinationLinePoint = destinationLinePoint;
    }
}
