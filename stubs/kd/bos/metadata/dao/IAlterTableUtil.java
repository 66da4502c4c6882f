/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.dao;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.database.DbMetadataTable;
import kd.bos.db.SqlObject;
import kd.bos.metadata.entity.Entity;
import kd.bos.metadata.entity.EntityMetadata;

/**
 * Writes the create and alter-table SQL of a form entity's tables; an implementation is found
 * through java.util.ServiceLoader.
 */
public interface IAlterTableUtil {
    void genCreateTableSql(EntityMetadata entityMetadata, Entity<?, ?> entity, String tableName,
            List<SqlObject> sqlList, boolean useSharding, String trackParentTableName);

    void genAlterTableSql(EntityMetadata entityMetadata, Entity<?, ?> entity, DbMetadataTable tableSchema,
            String tableName, List<SqlObject> sqlList, boolean useSharding, boolean isExtMeta, ArrayList<String> fieldsCommentSql);
}
