package kd.bos.datamodel.metadata.pdm;

import java.util.Map;

import kd.bos.datamodel.metadata.AbstractDataModelMetadata;
import kd.bos.datamodel.metadata.DMMetaCategory;
import kd.bos.datamodel.metadata.DataModelDesignMeta;

/**
 * 设计期元数据读取器
 */
public interface IPDMDesignMetaReader {

    /**
     * 加载实体设计期元数据
     */
    DataModelDesignMeta loadEntityDesignMeta(String masterId);

    /**
     * 加载设计期元数据
     */
    Map<String, Object> loadDesignMeta(String id);


    /**
     * 加载基模型元数据
     * @param category 模型类别
     */
    AbstractDataModelMetadata loadBaseMeta(String masterId, DMMetaCategory category);
}
