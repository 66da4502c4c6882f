/*
 * Holds a physical data model's metadata as a list of package elements plus a diagram metadata
 * object, and turns it into a runtime PDModel, a client design map, or stored design-meta records.
 * buildDesignMeta drives convertToClientMetadata, which refills the shared items list from a model
 * element, the packages and their children, sorts them, then appends the physical diagrams.
 * bindDiagramMetadata copies this object's identity and audit fields onto the diagram metadata, so
 * it should run after those fields are filled.
 */
package kd.bos.datamodel.metadata.pdm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.datamodel.DMObject;
import kd.bos.datamodel.DataModel;
import kd.bos.datamodel.meta.element.BaseControl;
import kd.bos.datamodel.meta.element.DMPackageAp;
import kd.bos.datamodel.meta.element.DataModelAp;
import kd.bos.datamodel.meta.element.DataModelBaseElement;
import kd.bos.datamodel.meta.element.pdm.PhysicalDiagram;
import kd.bos.datamodel.metadata.AbstractDataModelMetadata;
import kd.bos.datamodel.metadata.DMClientMetadata;
import kd.bos.datamodel.metadata.DataModelDesignMeta;
import kd.bos.datamodel.pdm.model.DataType;
import kd.bos.datamodel.pdm.model.PDModel;
import kd.bos.db.DB;
import kd.bos.metadata.dao.MetadataSerializer;
import kd.bos.metadata.domainmodel.DomainModelBinder;

public final class PDMEntityMetadata extends AbstractDataModelMetadata {
	
	/**
	 * createDataModel loops over this list without a null check, while convertToClientMetadata
	 * skips it when null, so a null set through setPackageAps only works for the latter.
	 */
	private List<DMPackageAp> packageAps= new ArrayList<>(10);
	
	/**
	 * Rebuilt by each convertToClientMetadata call and handed to the client metadata by reference,
	 * so a later call also changes the list an earlier result holds.
	 */
	private List<BaseControl> items = new ArrayList<>(10);
	
	private PDMDiagramMetadata pdmDiagramMetadata=new PDMDiagramMetadata();

	/**
	 * Values are copied at call time; fields changed on this object afterwards are not seen by the
	 * diagram metadata until this runs again.
	 */
	public void bindDiagramMetadata() {
		getPdmDiagramMetadata().setId(getId());
		getPdmDiagramMetadata().setNumber(getNumber());
		getPdmDiagramMetadata().setName(getName());
		getPdmDiagramMetadata().setBizappId(getBizappId());
		getPdmDiagramMetadata().setProduct(getProduct());
		getPdmDiagramMetadata().setIsv(getIsv());
		getPdmDiagramMetadata().setVersion(getVersion());
		getPdmDiagramMetadata().setCreator(getCreator());
		getPdmDiagramMetadata().setCreatedDate(getCreatedDate());
		getPdmDiagramMetadata().setMasterId(getMasterId());
		getPdmDiagramMetadata().setModelType(getModelType());
		getPdmDiagramMetadata().setModifierId(getModifierId());
		getPdmDiagramMetadata().setModifyDate(getModifyDate());
		getPdmDiagramMetadata().setDevType(getDevType());
		getPdmDiagramMetadata().setParentId(getParentId());
		getPdmDiagramMetadata().setDescription(getDescription());
		
	}

	public DataModel buildDataModel() {
		return createDataModel();
	}

	protected DataModel createDataModel() {
		DataModel model=new PDModel();
		model.setId(getId());
		model.setNumber(getNumber());
		// The name must be non-null here, unlike the description, which convertToClientMetadata
		// replaces with an empty string when null.
		model.setName(getName().getLocaleValue());
		
		// Each package builds its own DMObject, so the model's items follow the order of
		// packageAps.
		for(DMPackageAp packageAp:packageAps) {
			DMObject pkg = packageAp.createDMO();
			model.getItems().add(pkg);
		}
		
		return model;
	}

	public Map<String, Object> buildDesignMeta(String lang) {
		Map<String,Object> clientMeta=new HashMap<>(16);
		MetadataSerializer ser = new MetadataSerializer(getModelType());
		DomainModelBinder binder = (DomainModelBinder) ser.getBinder();
		// The binder is set up before serializing so the map carries values for the requested
		// language and the inherit flag.
		binder.setLCId(lang);
		binder.setWriteInheritFlag(true);
		clientMeta.put("dmmeta", ser.serializeToMap(convertToClientMetadata()));
		clientMeta.put("datatype", getDataType());
		clientMeta.put("mergeVersion",getMergeVersion());
		return clientMeta;
	}
	
   /**
    * Maps each DataType's short code to its enum name; if two constants shared a code, the later
    * one in values() order would win.
    */
   private Map<Short, String> getDataType() {
		DataType[] dataTypes = DataType.values();
		Map<Short, String> dataType = new HashMap<>(dataTypes.length);
		for (DataType value : dataTypes) {
			dataType.put(value.getValue(), value.name());
		}
		return dataType;
	}
   
	private DMClientMetadata convertToClientMetadata() {
		// Clearing first keeps repeated calls from adding the same elements again.
		items.clear();
		DataModelAp dataModelAp = new DataModelAp();
		dataModelAp.setKey(getNumber());
		dataModelAp.setName(getName());
		dataModelAp.setId(getId());

		dataModelAp.setDescription(getDescription() == null ? "" : getDescription().getLocaleValue());

		items.add(dataModelAp);
		if(packageAps!=null) {
		for (DMPackageAp packageAp : packageAps) {
			// Packages get the model element's id as parent before sorting, so they group together
			// under that id.
			packageAp.setParentId(dataModelAp.getId());
			items.add(packageAp);
			packageAp.createIndex();
			items.addAll(packageAp.getItems());
		}
		}

		// Sorting runs before the diagrams are added, so diagram entries stay after the sorted
		// model entries, in their own insertion order.
		sortItems();
		
		if(getPdmDiagramMetadata()!=null&&getPdmDiagramMetadata().getPhysicalDiagramAps()!=null) {
			List<PhysicalDiagram> physicalDiagramAps = getPdmDiagramMetadata().getPhysicalDiagramAps();
			for(PhysicalDiagram physicalDiagram:physicalDiagramAps) {
				items.add(physicalDiagram);
				physicalDiagram.createIndex();
				items.addAll(physicalDiagram.getItems());
			}
		}

		DMClientMetadata clientMetadata = new DMClientMetadata();
		clientMetadata.setId(getId());
		clientMetadata.setProduct(getProduct());
		clientMetadata.setBizappId(getBizappId());
		clientMetadata.setNumber(getNumber());
		clientMetadata.setName(getName());
		clientMetadata.setDescription(getDescription());
		clientMetadata.setCreator(getCreator());
		clientMetadata.setCreatedDate(getCreatedDate());
		clientMetadata.setVersion(getVersion());
		clientMetadata.setIsv(getIsv());
		clientMetadata.setParentId(getParentId());
		clientMetadata.setMasterId(getMasterId());
		clientMetadata.setModifierId(getModifierId());
		clientMetadata.setModifyDate(getModifyDate());
		clientMetadata.setItems(items);
		return clientMetadata;
	}

	@Override
	public DataModelDesignMeta convertToDDesignMeta(String xml, DataModelDesignMeta designMeta) {
		if(designMeta==null){
			IDataEntityType dataEntityType = OrmUtils.getDataEntityType(DeltaPDMEntityDesignMeta.class);
			designMeta = (DeltaPDMEntityDesignMeta)dataEntityType.createInstance();
			// A new delta record gets a freshly generated id and points to this metadata through
			// its master id.
			designMeta.setId(DB.genStringIds("", 1)[0]);
			designMeta.setMasterId(getId());
			designMeta.setCreatedDate(new Date());
			designMeta.setCreator(RequestContext.get().getCurrUserId());
		}
		// The passed-in designMeta must be a DeltaPDMEntityDesignMeta, or the cast on the next
		// line throws ClassCastException.
		setDesignMeta(designMeta, xml, true);
		((DeltaPDMEntityDesignMeta)designMeta).setMerge(false);
		return designMeta;
	}

	@Override
	public DataModelDesignMeta convertMDesignMeta(String xml, DataModelDesignMeta designMeta) {
		if(designMeta==null){
			IDataEntityType dataEntityType = OrmUtils.getDataEntityType(PDMEntityDesignMeta.class);
			designMeta = (PDMEntityDesignMeta)dataEntityType.createInstance();
		}
		// Uses the two-argument setDesignMeta, unlike the delta path, and sets no id, master id or
		// creator on a newly created record.
		setDesignMeta(designMeta, xml);
		return designMeta;
	}
	
	// Orders items by parent id (items without a parent first), then by sequence within the same parent.
	private void sortItems() {
		Collections.sort(items, new Comparator<BaseControl>() {
			@Override
			public int compare(BaseControl o1, BaseControl o2) {
				// Example: items with parents null, "B" and "A" sort as null, "A", "B"; two items
				// both under "A" with seq 3 and 1 come out seq 1 then seq 3.
				int compareValue = 0;
				if (o1.getParentId() == null && o2.getParentId() == null) {
					compareValue = 0;
				} else if (o1.getParentId() == null && o2.getParentId() != null) {
					compareValue = -1;
				} else if (o1.getParentId() != null && o2.getParentId() == null) {
					compareValue = 1;
				} else {
					compareValue = o1.getParentId().compareTo(o2.getParentId());
				}
				if (compareValue != 0) {
					return compareValue;
				}
				if (o1 instanceof DataModelBaseElement && o2 instanceof DataModelBaseElement) {
					return Integer.compare(((DataModelBaseElement) o1).getSeq(), ((DataModelBaseElement) o2).getSeq());
				}
				// Items with the same parent that are not both DataModelBaseElement compare equal,
				// and Collections.sort is stable, so they keep their insertion order.
				return compareValue;
			}
		});
	}

	public List<BaseControl> getItems() {
		return items;
	}

	/**
	 * A list set here is cleared and refilled on the next convertToClientMetadata call.
	 */
	public void setItems(List<BaseControl> items) {
		this.items = items;
	}

	@CollectionPropertyAttribute(collectionItemPropertyType = DMPackageAp.class)
	public List<DMPackageAp> getPackageAps() {
		return packageAps;
	}

	public void setPackageAps(List<DMPackageAp> packageAps) {
		this.packageAps = packageAps;
	}

	public PDMDiagramMetadata getPdmDiagramMetadata() {
		return pdmDiagramMetadata;
	}

	public void setPdmDiagramMetadata(PDMDiagramMetadata pdmDiagramMetadata) {
		this.pdmDiagramMetadata = pdmDiagramMetadata;
	}
	
	/**
	 * This name picks the serializer in buildDesignMeta and is copied to the diagram metadata by
	 * bindDiagramMetadata.
	 */
	public String getModelType() {
		return "PhysicalDataModel";
	}

	@Override
	public IDataEntityType getDesingerMetaType() {
		// Returns the base DataModelDesignMeta type, not the PDM-specific subclasses that the
		// convert methods create.
		return OrmUtils.getDataEntityType(DataModelDesignMeta.class);
	}

	@Override
	public IDataEntityType getDesingerMetaLType() {
		return null;
	}
	
	
	

}
