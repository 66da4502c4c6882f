package kd.bos.datamodel.metadata.pdm;

import java.util.List;
import java.util.Map;

import kd.bos.datamodel.metadata.AbstractDataModelMetadata;
import kd.bos.datamodel.metadata.DMMetaCategory;
import kd.bos.datamodel.metadata.DataModelDesignMeta;

/**
 * 数据模型设计期元数据写入接口
 */
public interface IPDMDesignMetaWriter {

    /**
     * 保存元数据增量
     */
    void save(List<DataModelDesignMeta> designMetaList);

    /**
     * 删除数据模型数据
     */
    void delete(Object[] ids);

    /**
     * 删除当前模型下的Delta差量数据
     * @param id 实体标识
     */
    boolean deleteDeltaData(String id);

    /**
     * 将实体主数据转为数据模型元数据
     * @param data 实体数据
     */
    PDMEntityMetadata convertToMetadata(Map<String, Object> data);

    /**
     * 将增量元数据对象转为设计期元数据对象
     * @param metadata 增量元数据对象
     */
    List<DataModelDesignMeta> convertToDeltaDesignMeta(PDMEntityMetadata metadata);

    /**
     * 将元数据对象转为设计期元数据
     * @param metadata 扩展增量元数据
     */
    List<DataModelDesignMeta> convertToMDesignMeta(PDMEntityMetadata metadata);

    /**
     * 将其他基础数据模型实体元数据转为设计期元数据
     * @param metadata 元数据
     * @param entityDesignMeta 实体元数据的设计期数据
     * @param category 模型类别
     */
    DataModelDesignMeta convertToMDesignMeta(AbstractDataModelMetadata metadata,
                                             PDMEntityDesignMeta entityDesignMeta, DMMetaCategory category);
}
