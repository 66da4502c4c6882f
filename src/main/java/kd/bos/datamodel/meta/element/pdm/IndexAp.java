/*
 * Describes one table index: its name, table, referenced columns and unique and clustered flags.
 * createDMO and getIndexSQL take the owning TableAp and resolve each RefColumnAp's refId to a
 * column name through it. getIndexSQL writes a CREATE INDEX statement guarded by a KSQL_INDEXES
 * lookup, and equals and hashCode compare the index definition.
 */
package kd.bos.datamodel.meta.element.pdm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.datamodel.DMObject;
import kd.bos.datamodel.pdm.model.Index;

public class IndexAp extends PDMDBOElementAp {
    private String indexName;
    private String tableName;
    /**
     * Columns in index order, each pointing at a column of the table by refId.
     */
    private List<RefColumnAp> indexColumnAps;
    private boolean isUnique;
    private boolean isCluster;

    public IndexAp() {
        indexColumnAps = new ArrayList<>(10);
    }

    @SimplePropertyAttribute(name = "IndexName")
    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    @SimplePropertyAttribute(name = "TableName")
    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @CollectionPropertyAttribute(collectionItemPropertyType = RefColumnAp.class)
    public List<RefColumnAp> getIndexColumnAps() {
        return indexColumnAps;
    }

    public void setIndexColumnAps(List<RefColumnAp> indexColumnAps) {
        this.indexColumnAps = indexColumnAps;
    }

    @SimplePropertyAttribute(name = "IndexUnique")
    public boolean isUnique() {
        return isUnique;
    }

    public void setUnique(boolean unique) {
        isUnique = unique;
    }

    @SimplePropertyAttribute(name = "Cluster")
    public boolean isCluster() {
        return isCluster;
    }

    public void setCluster(boolean cluster) {
        isCluster = cluster;
    }

    @Override
    public void createIndex(){
        // The no-argument form does nothing here in either case; the boolean form that
        // flatChildren calls is inherited unchanged.
        if(!this.isInitialized()) return;
    }


     DMObject createDMO(TableAp tableAp){
        Index idx  = new Index(indexName);
        idx.setCluster(isCluster);
        idx.setUnique(isUnique);
        idx.setComment(getName() == null ? null : getName().getLocaleValue());
        // Columns are added in list order, so the index's column order follows indexColumnAps.
        indexColumnAps.forEach(c ->{ idx.addColumn(tableAp.getColumnName(c.getRefId()),true);});
        idx.setModified(this.isModified());
        return idx;
    }


    public String getIndexSQL(TableAp tableAp) {
        StringBuilder sb = new StringBuilder();
        // Without an index name, a table name or at least one column, the result is an empty
        // string.
        if (!StringUtils.isEmpty(this.getIndexName()) && !StringUtils.isEmpty(this.getTableName()) && !this.getIndexColumnAps().isEmpty()) {
            String indexName = this.getIndexName().toUpperCase(Locale.ENGLISH);
            String tableName = this.getTableName().toUpperCase(Locale.ENGLISH);
            // The NOT EXISTS guard skips creation when KSQL_INDEXES already lists this index name
            // for the table.
            sb.append(String.format(" IF NOT EXISTS (SELECT 1 FROM KSQL_INDEXES WHERE KSQL_TABNAME = '%s' AND KSQL_INDNAME = '%s')", tableName,indexName));
            sb.append(" CREATE ");
            if (this.isUnique()) {
                sb.append("UNIQUE ");
            }

            if (this.isCluster()) {
                sb.append(" CLUSTERED ");
            }

            sb.append(String.format("INDEX %1$s ON %2$s ( ", indexName, tableName));
            // Each column is followed by a space and a comma, so columns fa and fb give "fa ,fb ,"
            // before the last character is cut and the list closes as "fa ,fb );".
            for (RefColumnAp indexColumnAp : this.getIndexColumnAps()) {
                sb.append(tableAp.getColumnName(indexColumnAp.getRefId()));
                sb.append(" ");
                sb.append(",");
            }
            // drop the trailing comma
            sb.setLength(sb.length() - 1);
            sb.append(");\r\n");
        }
        // The whole statement is upper-cased, column names included: a unique index idx_a on t_x
        // over fa ends in CREATE UNIQUE INDEX IDX_A ON T_X ( FA );
        return sb.toString().toUpperCase(Locale.ENGLISH);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IndexAp indexAp = (IndexAp) o;
        // List equality is order-sensitive, so the same columns in a different order make two
        // indexes unequal.
        return isUnique == indexAp.isUnique &&
                isCluster == indexAp.isCluster &&
                Objects.equals(indexName, indexAp.indexName) &&
                Objects.equals(tableName, indexAp.tableName) &&
                indexColumnAps.equals(indexAp.indexColumnAps);
    }

    @Override
    public int hashCode() {
        return Objects.hash(indexName, tableName, indexColumnAps, isUnique, isCluster);
    }
}
