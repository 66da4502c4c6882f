/*
 * Delta variant of the PDM entity design meta, mapped to table T_DM_PDMMODEL_D under route key
 * sys.meta, adding one merge flag.
 */
package kd.bos.datamodel.metadata.pdm;

import java.sql.Types;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.datamodel.metadata.DataModelDesignMeta;

/**
 * PDM实体设计期元数据增量模型
 */
@DataEntityTypeAttribute(tableName = "T_DM_PDMMODEL_D", dbRouteKey = "sys.meta")
public class DeltaPDMEntityDesignMeta extends DataModelDesignMeta {

    //是否是合并模型
    private boolean isMerge;

    /**
     * The boolean flag maps to column FISMERGE with a CHAR database type.
     */
    @SimplePropertyAttribute(alias ="FISMERGE", dbType = Types.CHAR)
    public boolean isMerge() {
        return isMerge;
    }

    public void setMerge(boolean merge) {
        isMerge = merge;
    }
}
