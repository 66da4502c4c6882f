/*
 * Holds a data model as the client sends it, with header fields plus one flat list of controls
 * linked by parent id, and turns it into runtime metadata. convertToDataModelMeta copies the
 * header with setMetadata and groups the items by parent id. It then hangs each group under its
 * parent element, numbers and builds the package and physical-diagram controls, and lets the root
 * DataModelAp override the number, name and description. The result is a PDMEntityMetadata
 * carrying the packages, plus a PDMDiagramMetadata that gets its own copy of the header and root
 * values and the physical diagrams.
 */
package kd.bos.datamodel.metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.datamodel.meta.element.BaseControl;
import kd.bos.datamodel.meta.element.DMPackageAp;
import kd.bos.datamodel.meta.element.DataModelAp;
import kd.bos.datamodel.meta.element.DataModelBaseElement;
import kd.bos.datamodel.meta.element.pdm.PhysicalDiagram;
import kd.bos.datamodel.metadata.pdm.PDMDiagramMetadata;
import kd.bos.datamodel.metadata.pdm.PDMEntityMetadata;
import kd.bos.metadata.AbstractMetadata;

public class DMClientMetadata extends AbstractMetadata {
    private String product;
    private String number;
    private long creator;
    private Date createdDate;
    private long version;
    private LocaleString name;
    private LocaleString description;
    /**
     * A flat list in which the tree is expressed only through each control's parent id; setItems
     * can replace it with null.
     */
    private List<BaseControl> items = new ArrayList<>(10);


    /**
     * The item controls are changed in place: children are appended to their parents, and packages
     * and diagrams get new sequence numbers.
     */
    public PDMEntityMetadata convertToDataModelMeta() {
        PDMEntityMetadata dataModelMetadata = new PDMEntityMetadata();
        // Header values go first so that setRootMeta, which runs later, can overwrite the number,
        // name and description.
        setMetadata(dataModelMetadata);
        DataModelAp rootAp = null;
        // With a null item list, the result has only the header fields, with no packages and no
        // diagram metadata.
        if(this.items != null){
            List<DMPackageAp> packageAps = new ArrayList<>(10);
            List<PhysicalDiagram> physicalDiagrams = new ArrayList<>(10);
            Map<String, List<BaseControl>> childMapping = new HashMap<>(5);
            for(BaseControl item : this.items) {
                // There is one list per parent id; top-level items with a null parent id share the
                // null key, which HashMap allows.
                childMapping.putIfAbsent(item.getParentId(), new ArrayList<>(10));
                childMapping.get(item.getParentId()).add(item);
                if(item instanceof DMPackageAp)
                    packageAps.add((DMPackageAp) item);
                if(item instanceof PhysicalDiagram)
                    physicalDiagrams.add((PhysicalDiagram) item);
            }
            // This second pass runs after all groups are complete, so a child listed before its
            // parent is still attached. If several DataModelAp items exist, the last one becomes
            // the root.
            for(BaseControl item : this.items) {
                if(item instanceof DataModelAp)
                    rootAp = (DataModelAp) item;
                else if(item instanceof DataModelBaseElement) {
                    List<BaseControl> baseControls = childMapping.get(item.getId());
                    if(baseControls != null)
                        ((DataModelBaseElement) item).getItems().addAll(baseControls);
                }
            }
            // Sequence numbers follow the order in items and are counted separately for packages
            // and diagrams. With items [package A, diagram D, package B], A gets 0, B gets 1 and D
            // gets 0. createControl runs only after the children have been attached by the
            // previous loop.
            int packageIdx = 0;
            for(DMPackageAp packageAp : packageAps) {
                packageAp.setSeq(packageIdx);
                packageAp.createControl();
                packageIdx++;
            }
            int phyIdx = 0;
            for(PhysicalDiagram physicalDiagram : physicalDiagrams) {
                physicalDiagram.setSeq(phyIdx);
                physicalDiagram.createControl();
                phyIdx++;
            }
            dataModelMetadata.setPackageAps(packageAps);
            setRootMeta(dataModelMetadata, rootAp);
            PDMDiagramMetadata pdmDiagramMetadata = new PDMDiagramMetadata();
            setMetadata(pdmDiagramMetadata);
            setRootMeta(pdmDiagramMetadata, rootAp);
            // With no physical diagrams, the diagram metadata keeps its own default list.
            if(!physicalDiagrams.isEmpty())
                pdmDiagramMetadata.setPhysicalDiagramAps(physicalDiagrams);
            dataModelMetadata.setPdmDiagramMetadata(pdmDiagramMetadata);
        }

        return dataModelMetadata;
    }

    /**
     * A null root leaves the header values in place. The key passes through the target's
     * setNumber, which lower-cases it, and the plain description is wrapped in a new LocaleString.
     */
    private void setRootMeta(AbstractDataModelMetadata dataModelMetadata, DataModelAp rootAp) {
        if(rootAp != null) {
            dataModelMetadata.setNumber(rootAp.getKey());
            dataModelMetadata.setName(rootAp.getName());
            dataModelMetadata.setDescription(new LocaleString(rootAp.getDescription()));
        }
    }

    /**
     * Copies the same header fields into either target type. The modifier id is the current
     * request user's id as text, and the modify date is the current time.
     */
    private void setMetadata(AbstractDataModelMetadata dataModelMetadata) {
        dataModelMetadata.setId(getId());
        dataModelMetadata.setProduct(getProduct());
        dataModelMetadata.setBizappId(getBizappId());
        dataModelMetadata.setNumber(getNumber());
        dataModelMetadata.setName(getName());
        dataModelMetadata.setDescription(getDescription());
        dataModelMetadata.setCreator(getCreator());
        dataModelMetadata.setCreatedDate(getCreatedDate());
        dataModelMetadata.setVersion(getVersion());
        dataModelMetadata.setIsv(getIsv());
        dataModelMetadata.setParentId(getParentId());
        dataModelMetadata.setMasterId(getMasterId());
        dataModelMetadata.setModifierId(String.valueOf(RequestContext.get().getCurrUserId()));
        dataModelMetadata.setModifyDate(new Date());
    }


    /**
     * do nothing
     */
    public void endInit(){

    }

    private void sortItems() {
        Collections.sort(this.items, new Comparator<BaseControl>() {
            @Override
            public int compare(BaseControl o1, BaseControl o2) {
                int compareValue = 0;
                if(o1.getParentId() == null && o2.getParentId() == null)
                    compareValue = 0;
                else if(o1.getParentId() == null && o2.getParentId() != null)
                    compareValue = -1;
                else if(o1.getParentId() != null && o2.getParentId() == null)
                    compareValue = 1;
                else
                    compareValue = o1.getParentId().compareTo(o2.getParentId());
                if(compareValue != 0)
                    return compareValue;
                if(o1 instanceof DataModelBaseElement && o2 instanceof DataModelBaseElement) {
                    return Integer.compare(((DataModelBaseElement)o1).getSeq(), ((DataModelBaseElement)o2).getSeq());
                }
                return compareValue;
            }
        });
    }

    /**
     * Marked as a collection of BaseControl so the framework can read and write items of its
     * subtypes.
     */
    @CollectionPropertyAttribute(collectionItemPropertyType = BaseControl.class)
    public List<BaseControl> getItems() {
        return items;
    }

    public void setItems(List<BaseControl> items) {
        this.items = items;
    }

    /**
     * A fixed type label that is the same for every instance.
     */
    public String getModelType(){
        return "PhysicalDataModel";
    }

    @Override
    public IDataEntityType getDesingerMetaType() {
        return OrmUtils.getDataEntityType(DataModelDesignMeta.class);
    }

    @Override
    public IDataEntityType getDesingerMetaLType() {
        return null;
    }

    @SimplePropertyAttribute
    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    @SimplePropertyAttribute
    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    @SimplePropertyAttribute
    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    @SimplePropertyAttribute
    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @SimplePropertyAttribute
    public String getNumber() {
        return this.number;
    }

    /**
     * The number is stored here exactly as given; it is lower-cased only when setMetadata or
     * setRootMeta copies it into the target metadata.
     */
    public void setNumber(String number) {
        this.number = number;
    }

    @SimplePropertyAttribute
    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    @SimplePropertyAttribute
    public LocaleString getDescription() {
        return description;
    }

    public void setDescription(LocaleString description) {
        this.description = description;
    }
}
