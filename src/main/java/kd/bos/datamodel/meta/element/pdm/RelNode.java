/*
 * One end of a table relationship: it names the related table by id and lists the columns taking
 * part on that side as RefColumnAp references, and RelationShipAp holds one node for the start and
 * one for the end.
 */
package kd.bos.datamodel.meta.element.pdm;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.datamodel.meta.element.DataModelBaseElement;

/**
 * 表关联关系节点。
 *
 */
public class RelNode extends DataModelBaseElement {

    private String tableId;
    /**
     * Holds RefColumnAp objects; setColumnIds stores the given list itself in place of this one.
     */
    private List<RefColumnAp> columnIds = new ArrayList<>(10);

    /**
     * 返回关联表的ID。
     *
     * @return String - 关联表ID。
     */
    @SimplePropertyAttribute(name = "RelTableId")
    public String getTableId() {
        return tableId;
    }

    /**
     * 设置关联表ID。
     *
     * @param tableId String - 关联表ID。
     */
    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    /**
     * 返回关联字段列表。
     *
     * @return List<RefColumnAp> - 关联字段列表。
     */
    @CollectionPropertyAttribute(collectionItemPropertyType = RefColumnAp.class)
    public List<RefColumnAp> getColumnIds() {
        return columnIds;
    }

    /**
     * 设置关联字段列表。
     *
     * @param columnIds List<RefColumnAp> - 关联字段列表。
     */
    public void setColumnIds(List<RefColumnAp> columnIds) {
        this.columnIds = columnIds;
    }
}
