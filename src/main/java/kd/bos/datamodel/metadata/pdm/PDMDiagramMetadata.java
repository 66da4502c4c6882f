/*
 * Metadata of a physical model diagram, which holds its physical diagram elements and turns diff
 * XML into design records. convertToDDesignMeta fills a delta record, creating one when none is
 * given, and always marks it as not merged. convertMDesignMeta fills a master record, creating an
 * empty one when none is given. Both designer type getters return null.
 */
package kd.bos.datamodel.metadata.pdm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.datamodel.meta.element.pdm.PhysicalDiagram;
import kd.bos.datamodel.metadata.AbstractDataModelMetadata;
import kd.bos.datamodel.metadata.DataModelDesignMeta;
import kd.bos.db.DB;

public class PDMDiagramMetadata extends AbstractDataModelMetadata {

    /**
     * Starts empty with capacity 10; the setter swaps in the given list itself.
     */
    private List<PhysicalDiagram> physicalDiagramAps = new ArrayList<>(10);

    @Override
    public DataModelDesignMeta convertToDDesignMeta(String xml, DataModelDesignMeta designMeta) {
        if (designMeta == null) {
            // A new delta record gets a generated string id, this diagram's id as its master id,
            // the current time as its creation date and the current user as its creator.
            IDataEntityType dataEntityType = OrmUtils.getDataEntityType(DeltaPDMDiagramDesignMeta.class);
            designMeta = (DeltaPDMDiagramDesignMeta) dataEntityType.createInstance();
            designMeta.setId(DB.genStringIds("", 1)[0]);
            designMeta.setMasterId(this.getId());
            designMeta.setCreatedDate(new Date());
            designMeta.setCreator(RequestContext.get().getCurrUserId());
        }
        setDesignMeta(designMeta, xml, true);
        //保存为补差数据
        ((DeltaPDMDiagramDesignMeta) designMeta).setMerge(false);
        return designMeta;
    }

    @Override
    public DataModelDesignMeta convertMDesignMeta(String xml, DataModelDesignMeta designMeta) {
        if (designMeta == null){
            IDataEntityType dataEntityType = OrmUtils.getDataEntityType(PDMDiagramDesignMeta.class);
            designMeta = (PDMDiagramDesignMeta) dataEntityType.createInstance();
        }
        setDesignMeta(designMeta, xml);
        return designMeta;
    }

    @CollectionPropertyAttribute(collectionItemPropertyType = PhysicalDiagram.class)
    public List<PhysicalDiagram> getPhysicalDiagramAps() {
        return physicalDiagramAps;
    }

    public void setPhysicalDiagramAps(List<PhysicalDiagram> physicalDiagramAps) {
        this.physicalDiagramAps = physicalDiagramAps;
    }

    @Override
    public IDataEntityType getDesingerMetaType() {
        return null;
    }

    @Override
    public IDataEntityType getDesingerMetaLType() {
        return null;
    }
}
