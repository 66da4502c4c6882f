/*
 * Holds a diagram's table symbols and reference symbols in two typed lists, kept in step with the
 * generic items list. flat copies both lists into an empty items list for indexing. Because
 * clearProperty is not overridden, the lists survive createIndex. createControl rebuilds the lists
 * from items after letting each child rebuild its own, and numbers each kind from zero.
 */
package kd.bos.datamodel.meta.element.pdm;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.datamodel.meta.element.BaseControl;
import kd.bos.datamodel.meta.element.DataModelBaseElement;

public class PhysicalDiagram extends  DataModelBaseElement{
    private List<TableSymbolAp>  tableSymbolAps;
    private List<ReferenceSymbolAp> referenceSymbolAps;

    public PhysicalDiagram() {
        tableSymbolAps = new ArrayList<>(10);
        referenceSymbolAps = new ArrayList<>(10);
    }

    @Override
    protected void flat() {
        // Only an empty items list is filled, table symbols first, so a second flat adds nothing.
        if(this.getItems().isEmpty()){
            if(!tableSymbolAps.isEmpty()){
                this.getItems().addAll(tableSymbolAps);
            }
            if(!referenceSymbolAps.isEmpty()){
                this.getItems().addAll(referenceSymbolAps);
            }
        }
    }

    @Override
    public void createControl() {
        // With empty items the existing typed lists are left untouched.
        if(!getItems().isEmpty()){
            tableSymbolAps.clear();
            referenceSymbolAps.clear();
            int tableIdx = 0;
            int refIdx = 0;
            for (BaseControl item : getItems()) {
                if(item instanceof DataModelBaseElement)
                    ((DataModelBaseElement) item).createControl();
                // For items table A, reference B and table C, A gets seq 0, C gets seq 1 and B
                // gets seq 0; other item types are left out.
                if(item instanceof TableSymbolAp){
                    ((TableSymbolAp) item).setSeq(tableIdx);
                    tableSymbolAps.add((TableSymbolAp) item);
                    tableIdx++;
                }else if (item instanceof ReferenceSymbolAp){
                    ((ReferenceSymbolAp) item).setSeq(refIdx);
                    referenceSymbolAps.add((ReferenceSymbolAp)item);
                    refIdx++;
                }
            }
        }
    }

    @CollectionPropertyAttribute(collectionItemPropertyType = TableSymbolAp.class)
    public List<TableSymbolAp> getTableSymbolAps() {
        return tableSymbolAps;
    }

    public void setTableSymbolAps(List<TableSymbolAp> tableSymbolAps) {
        this.tableSymbolAps = tableSymbolAps;
    }

    @CollectionPropertyAttribute(collectionItemPropertyType = ReferenceSymbolAp.class)
    public List<ReferenceSymbolAp> getReferenceSymbolAps() {
        return referenceSymbolAps;
    }

    public void setReferenceSymbolAps(List<ReferenceSymbolAp> referenceSymbolAps) {
        this.referenceSymbolAps = referenceSymbolAps;
    }

}
