package kd.bos.datamodel.metadata;

/**
 * Which model a metadata item represents: D is design time, M is runtime.
 */
public enum DMMetaCategory {
    /**
     * D DataModel 设计态数据模型
     */
    DDataModel,
    /**
     * M DataModel 运行态数据模型
     */
    MDataModel,
    /**
     * D Diagram 设计态物理模型
     */
    DDiagram,
    /**
     * M Diagram 运行态物理模型
     */
    MDiagram;
}
