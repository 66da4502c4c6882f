/*
 * Turns a deployment XML string into a PDMEntityMetadata. The string is first deserialized into a
 * DeployMetadata through a DcxmlSerializer bound to a DeployMetadataBinder. The first
 * PDMEntityDesignMeta among its design metas is then picked, and that meta's data XML is
 * deserialized with a MetadataSerializer for "PhysicalDataModel". When the picked meta has a
 * non-blank master id, the base metadata is loaded first through the factory's reader and passed
 * to the deserializer in place of null.
 */
package kd.bos.datamodel.metadata.dao;

import java.util.List;

import kd.bos.dataentity.serialization.DcxmlSerializer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.datamodel.metadata.DMMetaCategory;
import kd.bos.datamodel.metadata.pdm.IPDMDesignMetaReader;
import kd.bos.datamodel.metadata.pdm.PDMDesignMetaVisitFactory;
import kd.bos.datamodel.metadata.pdm.PDMEntityDesignMeta;
import kd.bos.datamodel.metadata.pdm.PDMEntityMetadata;
import kd.bos.metadata.AbstractDesignMeta;
import kd.bos.metadata.dao.MetadataSerializer;
import kd.bos.metadata.deploy.DeployMetadata;
import kd.bos.metadata.deploy.DeployMetadataBinder;

/**
 * 物理模型元数据构建类
 */
public class PDMEntityMetaBuilder {

    /**
     * 构建数据模型元数据
     */
    public static PDMEntityMetadata buildPDMEntityMetadata(String xml) {
        // 首先从xml转为DeployMetaData
        DeployMetadataBinder binder = new DeployMetadataBinder();
        DcxmlSerializer serializer = new DcxmlSerializer(binder);

        DeployMetadata deployMetadata = (DeployMetadata)serializer.deserializeFromString(xml, null);
        List<AbstractDesignMeta> designMetas = deployMetadata.getDesignMetas();

        PDMEntityDesignMeta entityDesignMeta = null;
        //获取实体设计期元数据
        for (AbstractDesignMeta designMeta : designMetas){
            // Only the first matching design meta is used; any later PDMEntityDesignMeta entries
            // are ignored.
            if(designMeta instanceof PDMEntityDesignMeta){
                entityDesignMeta = (PDMEntityDesignMeta)designMeta;
                break;
            }
        }

        // With no entity design meta the method returns null, so callers must check the result.
        if (entityDesignMeta == null){
            return null;
        }

        MetadataSerializer metadataSerializer = new MetadataSerializer("PhysicalDataModel");
        PDMEntityMetadata pdmEntityMetadata = null;
        //扩展模型
        if (StringUtils.isNotBlank(entityDesignMeta.getMasterId())){
            IPDMDesignMetaReader reader = PDMDesignMetaVisitFactory.getPDMDesignMetaReader();
            // The base is loaded by the master id with category MDataModel, then cast to
            // PDMEntityMetadata without a type check.
            PDMEntityMetadata baseEntityMeta = (PDMEntityMetadata)reader.loadBaseMeta(entityDesignMeta.getMasterId(),
                    DMMetaCategory.MDataModel);
            pdmEntityMetadata = (PDMEntityMetadata)metadataSerializer.deserializeFromXml(entityDesignMeta.getDataXml(),
                    baseEntityMeta);
        }
        else{
            pdmEntityMetadata = (PDMEntityMetadata)metadataSerializer.deserializeFromXml(entityDesignMeta.getDataXml(), null);
        }

        return pdmEntityMetadata;
    }
}
