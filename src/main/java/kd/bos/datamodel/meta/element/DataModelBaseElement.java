/*
 * Base of the data model element tree: each element owns an ordered items list. createIndex
 * flattens the whole subtree into that list and builds an id lookup, and createControl lets
 * subclasses rebuild typed lists from items. beginInit and endInit track whether initialisation
 * has finished, and getMetadata demands initialised entity metadata.
 */
package kd.bos.datamodel.meta.element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.datamodel.metadata.pdm.PDMEntityMetadata;

public class DataModelBaseElement extends BaseControl {
    private boolean isInitialized;
    private  int seq;
    private boolean visible ;
    private List<BaseControl> items;
    /**
     * Built once by createIndex and keyed by item id; later calls leave an existing map untouched.
     */
    protected Map<String, BaseControl> mapItems;
    private PDMEntityMetadata metadata;

    public DataModelBaseElement(){
        visible = true;
        items = new ArrayList<>(10);
    }

    public void createIndex(boolean isClearProperty){
        // flat must run before flatChildren so items holds the direct children, and clearProperty
        // comes after because flat still reads the typed lists it empties.
        flat();
        flatChildren(isClearProperty);
        clearProperty(isClearProperty);
        if(!getItems().isEmpty() && mapItems == null){
            mapItems = new HashMap<>(getItems().size());
            // Ids that repeat keep only the last such item in the map.
            getItems().forEach(item -> mapItems.put(item.getId(), item));
        }
    }

    public void createIndex(){
       this.createIndex(true);
    }

    protected void flat(){

    }

    protected void clearProperty(boolean isClearProperty){
    }

    protected void flatChildren(boolean isClearProperty){
        if(!getItems().isEmpty()) {
            // Grandchildren are collected first and appended after the loop, because adding to
            // items while iterating it would break the iteration. If child X ends with items [a,
            // b], this list becomes [..., X, ..., a, b], so the whole subtree lands here.
            List<BaseControl> children = new ArrayList<>(10);
            for (BaseControl item : getItems()) {
                if(item instanceof DataModelBaseElement){
                    ((DataModelBaseElement) item).createIndex(isClearProperty);
                    children.addAll(((DataModelBaseElement) item).getItems());
                }
            }
            getItems().addAll(children);
        }
    }

    public void createControl(){

    }

    @SimplePropertyAttribute(name= "Visible")
    @DefaultValueAttribute("true")
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @SimplePropertyAttribute(name= "Seq")
    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    @Override
    public void beginInit() {
        super.beginInit();
        isInitialized = false;
    }

    public boolean isInitialized(){
        return isInitialized;
    }

    @Override
    public void endInit() {
        super.endInit();
        isInitialized = true;
    }

    protected PDMEntityMetadata getMetadata() {
        // Throws unless setMetadata supplied metadata whose isInitialized is true.
        if (metadata == null || !metadata.isInitialized())
            throw new RuntimeException("the context of metadata not exist or metadata not initialized");
        return metadata;
    }

    public void setMetadata(PDMEntityMetadata metadata) {
        this.metadata = metadata;
    }

    public List<BaseControl> getItems() {
        return items;
    }

    public void setItems(List<BaseControl> items) {
        this.items = items;
    }

    public Map<String, BaseControl> getMapItems() {
        return mapItems;
    }
}
