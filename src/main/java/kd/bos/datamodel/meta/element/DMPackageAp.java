/*
 * Groups tables and relationships in two typed lists, which are serialized as collection
 * properties and kept in step with the generic items list. During createIndex, flat copies both
 * lists into items, and clearProperty then empties the lists. createControl later rebuilds the
 * lists from items. createDMO reads only tableAps, so after createIndex(true) createControl must
 * run first or the Package holds no tables.
 */
package kd.bos.datamodel.meta.element;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.datamodel.DMObject;
import kd.bos.datamodel.meta.element.pdm.PhysicalDiagram;
import kd.bos.datamodel.meta.element.pdm.RelationShipAp;
import kd.bos.datamodel.meta.element.pdm.TableAp;

/*分组框*/
public class DMPackageAp extends DataModelBaseElement {
    private List<TableAp> tableAps =  new ArrayList<>(10);
    private List<RelationShipAp> relationShipAps =  new ArrayList<>(10);

    @Override
    protected void flat() {
        // Runs only on an empty items list, so items already loaded gain nothing; tables go in
        // before relationships.
        if(this.getItems().isEmpty()){
            if(!tableAps.isEmpty())
                this.getItems().addAll(tableAps);
            if(!relationShipAps.isEmpty())
                this.getItems().addAll(relationShipAps);
        }
    }

    @Override
    protected void clearProperty(boolean isClearProperty) {
        if(isClearProperty){
            this.getTableAps().clear();
            this.getRelationshipAps().clear();
        }
    }

    @Override
    public void createControl() {
        if(!getItems().isEmpty()){
            tableAps.clear();
            relationShipAps.clear();
            // Tables and relationships are numbered separately: items [T1, R1, T2] give T1 seq 0,
            // T2 seq 1 and R1 seq 0.
            int tableIdx = 0;
            int relationIdx = 0;
            for (BaseControl item : getItems()) {
                // The child rebuilds its own lists before the type checks, so a PhysicalDiagram is
                // still rebuilt though it joins neither list.
                if(item instanceof  DataModelBaseElement)
                    ((DataModelBaseElement)item).createControl();
                if(item instanceof PhysicalDiagram)
                    continue;
                if(item instanceof TableAp){
                    ((TableAp) item).setSeq(tableIdx);
                    tableAps.add((TableAp) item);
                    tableIdx ++;
                }else if (item instanceof RelationShipAp){
                    ((RelationShipAp) item).setSeq(relationIdx);
                    relationShipAps.add((RelationShipAp) item);
                    relationIdx ++;
                }
            }
        }
    }

    @CollectionPropertyAttribute(collectionItemPropertyType = TableAp.class)
    public List<TableAp> getTableAps() {
        return tableAps;
    }

    public void setTableAps(List<TableAp> tableAps) {
        this.tableAps = tableAps;
    }

    @CollectionPropertyAttribute(collectionItemPropertyType = RelationShipAp.class)
    public List<RelationShipAp> getRelationshipAps() {
        return relationShipAps;
    }

    public void setRelationshipAps(List<RelationShipAp> relationShipAps) {
        this.relationShipAps = relationShipAps;
    }

    /**
     * Tables enter the Package in tableAps order, which createControl sets from items.
     */
    public DMObject createDMO() {
        kd.bos.datamodel.Package pkg = new kd.bos.datamodel.Package();
        for (TableAp tableAp : tableAps)
            pkg.getItem().add(tableAp.createDMO());
        for (RelationShipAp ap : relationShipAps)
       {

       }
        return pkg;
    }
}
