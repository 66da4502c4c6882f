/*
 * Diagram delta design meta that inherits every field and is mapped to T_DM_PDMDIAGRAM_D under
 * route key sys.meta.
 */
package kd.bos.datamodel.metadata.pdm;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;

@DataEntityTypeAttribute(tableName = "T_DM_PDMDIAGRAM_D", dbRouteKey = "sys.meta")
public class DeltaPDMDiagramDesignMeta extends DeltaPDMEntityDesignMeta{

}
