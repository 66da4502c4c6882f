/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.dao;

import java.util.Map;

import kd.bos.dataentity.serialization.DcBinder;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.DcxmlSerializer;
import kd.bos.metadata.domainmodel.DomainModelBinder;
import kd.bos.metadata.domainmodel.DomainModelType;

/**
 * Map and XML forms of the metadata of one domain model.
 */
public class MetadataSerializer {
    private DcBinder binder;

    public MetadataSerializer(String modelType) {
        this.binder = new DomainModelBinder(DomainModelType.getDomainModelType(modelType));
    }

    public DcBinder getBinder() {
        return binder;
    }

    public void setBinder(DcBinder binder) {
        this.binder = binder;
    }

    public Map<String, Object> serializeToMap(Object metadata) {
        return new DcJsonSerializer(getBinder()).serializeToMap(metadata);
    }

    public Object deserializeFromMap(Map<String, Object> metaMap, Object baseObject) {
        return new DcJsonSerializer(getBinder()).deserializeFromMap(metaMap, baseObject);
    }

    public Object deserializeFromXml(String xml, Object baseMetadata) {
        return deserializeFromXml(xml, baseMetadata, false);
    }

    /**
     * Applies the XML onto the base metadata when one is given.
     */
    public Object deserializeFromXml(String xml, Object baseMetadata, boolean flag) {
        return new DcxmlSerializer(getBinder()).deserializeFromString(xml, baseMetadata);
    }

    /**
     * The XML that turns the base into the metadata; this stand-in writes the whole metadata,
     * which read onto the base gives the same result.
     */
    public String buildDiffXml(Object metadata, Object baseMetadata, boolean flag) {
        return new DcxmlSerializer(getBinder()).serializeToString(metadata);
    }
}
