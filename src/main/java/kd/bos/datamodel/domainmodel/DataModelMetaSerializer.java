/*
 * Reads and writes data model metadata through the platform metadata serializer, binding each read
 * to the domain model type named by the model type string and casting results to T.
 */
package kd.bos.datamodel.domainmodel;

import java.util.Map;

import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.datamodel.metadata.AbstractDataModelMetadata;
import kd.bos.metadata.dao.MetadataSerializer;
import kd.bos.metadata.domainmodel.DomainModelBinder;
import kd.bos.metadata.domainmodel.DomainModelType;

public class DataModelMetaSerializer<T extends AbstractDataModelMetadata> extends MetadataSerializer {
    /**
     * The binder comes from the same modelType handed to super, so both are tied to one domain
     * model type.
     */
    public DataModelMetaSerializer(String modelType){
        super(modelType);
        DomainModelBinder binder = new DomainModelBinder(DomainModelType.getDomainModelType(modelType));
        setBinder(binder);
    }

    @Override
    public DomainModelBinder getBinder() {
        return (DomainModelBinder)super.getBinder();
    }


    @Override
    public T deserializeFromMap(Map<String, Object> metaMap, Object baseObject) {
        // Map input goes through a new DcJsonSerializer built on this binder instead of the
        // parent's map path.
        DcJsonSerializer ser = new DcJsonSerializer(getBinder());
        return (T)ser.deserializeFromMap(metaMap, baseObject);
    }

    @Override
    public T deserializeFromXml(String xml,Object baseMetadata) {
        return (T)super.deserializeFromXml(xml,baseMetadata,false);
    }

    public String buildDiffXml(Object metadata,Object baseMetadata){
        return super.buildDiffXml(metadata,baseMetadata,true);
    }
}
