package kd.bos.datamodel.meta.element.pdm;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.datamodel.meta.element.DataModelBaseElement;

/**
 * 表关联关系定义。
 *
 */
public class RelationShipAp extends DataModelBaseElement {

    /**
     * Each end names one table and its reference columns. Either end stays null until it is set.
     */
    private RelNode relStart;
    private RelNode relEnd;
    /**
     * A free string serialized as "RelationShipType"; no value is checked here.
     */
    private String type;

    /**
     * 返回表关联起点。
     *
     * @return RelNode - 起点。
     */
    @ComplexPropertyAttribute(name = "RelStart")
    public RelNode getRelStart() {
        return relStart;
    }

    /**
     * 设置表关联起点。
     *
     * @param relStart RelNode - 起点。
     */
    public void setRelStart(RelNode relStart) {
        this.relStart = relStart;
    }

    /**
     * 返回表关联终点。
     *
     * @return RelNode - 终点。
     */
    @ComplexPropertyAttribute(name = "RelEnd")
    public RelNode getRelEnd() {
        return relEnd;
    }

    /**
     * 设置表关联终点。
     *
     * @param relEnd RelNode - 终点。
     */
    public void setRelEnd(RelNode relEnd) {
        this.relEnd = relEnd;
    }

    /**
     * 返回表关联类型。
     *
     * @return String - 关联类型。
     */
    @SimplePropertyAttribute(name = "RelationShipType")
    public String getType() {
        return type;
    }

    /**
     * 设置表关联类型。
     *
     * @param type String - 关联类型。
     */
    public void setType(String type) {
        this.type = type;
    }
}
