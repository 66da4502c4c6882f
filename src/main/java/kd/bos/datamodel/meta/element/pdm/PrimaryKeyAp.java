/*
 * Describes a table's primary key constraint as metadata: its constraint name, a clustered flag
 * and an ordered list of column references. Both createDMO and getPkSql take the owning TableAp
 * and resolve each reference's refId through its getColumnName, so column order in the result
 * follows pkColumnList. createDMO builds the PrimaryKey model object, while getPkSql renders the
 * same data as a p_AlterPK procedure call. Equality and hash code cover the table name, key name,
 * column list and clustered flag, but not the localized name or the modified state.
 */
package kd.bos.datamodel.meta.element.pdm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.datamodel.DMObject;
import kd.bos.datamodel.pdm.model.PrimaryKey;

/**
 * 表主键约束。
 *
 */
public class PrimaryKeyAp extends PDMDBOElementAp {

    private String tableName;
    private String pk;
    /**
     * Ordered column references, each resolved by refId in the owning table when the key is
     * converted; setPkColumnList replaces this list with the one passed in.
     */
    private List<RefColumnAp> pkColumnList = new ArrayList<>(10);
    private boolean isCluster;

    @Override
    public void createIndex() {
         if(!isInitialized()){

         }
    }

    /**
     * 返回表名。
     *
     * @return String - 表名
     */
    @SimplePropertyAttribute(name = "TableName")
    public String getTableName() {
        return tableName;
    }

    /**
     * 设置表名。
     *
     * @param tableName String - 表名
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * 返回主键名。
     *
     * @return String - 主键名
     */
    @SimplePropertyAttribute(name = "PK")
    public String getPk() {
        return pk;
    }

    /**
     * 设置主键名。
     *
     * @param pk String - 主键名
     */
    public void setPk(String pk) {
        this.pk = pk;
    }

    /**
     * 返回主键字段列表。
     *
     * @return List<RefColumnAp> - 主键字段列表
     */
    @CollectionPropertyAttribute(collectionItemPropertyType = RefColumnAp.class)
    public List<RefColumnAp> getPkColumnList() {
        return pkColumnList;
    }

    /**
     * 设置主键字段列表。
     *
     * @param pkColumnList List<RefColumnAp> - 主键字段列表
     */
    public void setPkColumnList(List<RefColumnAp> pkColumnList) {
        this.pkColumnList = pkColumnList;
    }

    /**
     * 返回主键约束是否采用集簇存储。
     *
     * @return boolean - 是否采用集簇存储。
     */
    @SimplePropertyAttribute(name = "Cluster")
    public boolean isCluster() {
        return isCluster;
    }

    /**
     * 设置主键约束是否采用集簇存储。
     *
     * @param cluster boolean - 是否采用集簇存储。
     */
    public void setCluster(boolean cluster) {
        isCluster = cluster;
    }

    /**
     * Called by TableAp.createDMO only when the key name is not null. The localized display name
     * serves as both name and comment, and columns are added in list order, e.g. refs a and b
     * resolving to FID and FNAME give columns FID, FNAME.
     */
    DMObject createDMO(final TableAp tableAp) {
        PrimaryKey primaryKey = new PrimaryKey(pk);
        String name = (getName() == null) ? null : getName().getLocaleValue();
        primaryKey.setName(name);
        primaryKey.setCluster(isCluster);
        pkColumnList.forEach(c -> {
            primaryKey.addCol(tableAp.getColumnName(c.getRefId()));
        });
        primaryKey.setComment(name);
        primaryKey.setModified(isModified());
        return primaryKey;
    }
    /*
     * 生成创建主键约束的SQL。
     *
     * @return String - SQL。
     */
    public String getPkSql(final TableAp tableAp) {
        String sql;
        // An empty column list yields an empty string, not a statement.
        if (getPkColumnList().size() > 0) {
            List<RefColumnAp> pkColumnList = getPkColumnList();
            List<String> column = new ArrayList<>(pkColumnList.size());
            for (RefColumnAp refColumnAp : pkColumnList) {
                String columnName = tableAp.getColumnName(refColumnAp.getRefId());
                // Each part is upper-cased with Locale.ENGLISH, so the result does not depend on
                // the default locale. A null id adds the literal text "null" to the joined list.
                columnName = columnName == null ? null : columnName.toUpperCase(Locale.ENGLISH);
                column.add(columnName);
            }
            String pkCols = String.join(",", column);
            String clustered = "0";
            if (isCluster()) {
                clustered = "1";
            }
            final String pk = getPk() == null ? null : getPk().toUpperCase(Locale.ENGLISH);
            final String tableName = tableAp.getTableName() == null ? null : tableAp.getTableName().toUpperCase(Locale.ENGLISH);
            // Key and table names are upper-cased but the procedure name is not, and the table
            // name comes from tableAp rather than this object's own tableName field. Key pk_t on
            // table t_a with columns fid and fname, not clustered, gives " EXEC p_AlterPK 'PK_T',
            // 'T_A', 'FID,FNAME', '0';".
            sql = String.format(" EXEC p_AlterPK '%s', '%s', '%s', '%s';", pk, tableName, pkCols, clustered);
        } else {
            sql = "";
        }
        return sql;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PrimaryKeyAp that = (PrimaryKeyAp) o;
        // The column lists compare element by element in order through RefColumnAp.equals, so the
        // same columns in a different order make the keys unequal.
        return isCluster == that.isCluster &&
                Objects.equals(tableName, that.tableName) &&
                Objects.equals(pk, that.pk) &&
                Objects.equals(pkColumnList, that.pkColumnList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tableName, pk, pkColumnList, isCluster);
    }
}
