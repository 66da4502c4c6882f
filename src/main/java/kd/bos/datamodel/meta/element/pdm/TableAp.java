/*
 * Describes a database table as editable metadata and turns it into both a model object and SQL
 * text. Columns, indexes and the primary key live in typed fields and are mirrored in the generic
 * items list: flat copies them into items when that list is empty, and createControl rebuilds the
 * typed fields from items, so the two agree only after one of these runs. createDMO builds a Table
 * model from the typed fields, and the generate and get methods produce scripts for creating or
 * dropping the table, its primary key, its indexes and columns, testing existence through
 * KSQL_USERTABLES or KSQL_USERCOLUMNS. getColumnName resolves column references for PrimaryKeyAp
 * and IndexAp.
 */
package kd.bos.datamodel.meta.element.pdm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.datamodel.DMObject;
import kd.bos.datamodel.meta.element.BaseControl;
import kd.bos.datamodel.meta.element.DataModelBaseElement;
import kd.bos.datamodel.pdm.model.Column;
import kd.bos.datamodel.pdm.model.DataType;
import kd.bos.datamodel.pdm.model.Index;
import kd.bos.datamodel.pdm.model.PrimaryKey;
import kd.bos.datamodel.pdm.model.Table;

/**
 * 数据库表实体定义。
 *
 */
public class TableAp extends PDMDBOElementAp {

    private String tableName;
    private boolean allowDict;    //基础资料扩展框架标记
    /**
     * Typed column list; createControl clears and refills it from items, and getColumnName and the
     * SQL methods read it in order.
     */
    private List<ColumnAp> columns = new ArrayList<>(10);
    private PrimaryKeyAp primaryKey;
    private List<IndexAp> indexs = new ArrayList<>(10);
    /**
     * Only stored and exposed as a property; no method here reads it.
     */
    private long version;

    /**
     * 返回表名。
     *
     * @return String - 表名。
     */
    @SimplePropertyAttribute
    public String getTableName() {
        return tableName;
    }

    /**
     * 设置表名。
     *
     * @param tableName String - 表名。
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * 返回表是否允许使用在基础资料扩展框架里。
     *
     * @return boolean - 表是否允许使用在基础资料扩展框架里。
     */
    @SimplePropertyAttribute(name = "AllowDict")
    public boolean isAllowDict() {
        return allowDict;
    }

    /**
     * 设置表是否允许使用在基础资料扩展框架里。
     *
     * @param allowDict boolean - 表是否允许使用在基础资料扩展框架里。
     */
    public void setAllowDict(boolean allowDict) {
        this.allowDict = allowDict;
    }

    /**
     * 返回表字段控件序列。
     *
     * @return List<ColumnAp> - 表字段控件序列。
     */
    @CollectionPropertyAttribute(collectionItemPropertyType = ColumnAp.class)
    public List<ColumnAp> getColumns() {
        return columns;
    }

    /**
     * 设置表字段控件序列。
     *
     * @param columns List<ColumnAp> - 表字段控件序列。
     */
    public void setColumns(List<ColumnAp> columns) {
        this.columns = columns;
    }

    /**
     * 返回表索引控件序列。
     *
     * @return List<IndexAp> - 表索引控件序列。
     */
    @CollectionPropertyAttribute(collectionItemPropertyType = IndexAp.class)
    public List<IndexAp> getIndexs() {
        return indexs;
    }

    /**
     * 设置表索引控件序列。
     *
     * @param indexs List<IndexAp> - 表索引控件序列。
     */
    public void setIndexs(List<IndexAp> indexs) {
        this.indexs = indexs;
    }

    /**
     * 返回表主键约束控件。
     *
     * @return PrimaryKeyAp - 表主键约束控件。
     */
    @ComplexPropertyAttribute(name = "DMPrimaryKey")
    public PrimaryKeyAp getPrimaryKey() {
        return primaryKey;
    }

    /**
     * 设置表主键约束控件。
     *
     * @param primaryKey PrimaryKeyAp - 表主键约束控件。
     */
    public void setPrimaryKey(PrimaryKeyAp primaryKey) {
        this.primaryKey = primaryKey;
    }

    /**
     * 返回版本号。
     *
     * @return long - 版本号。
     */
    @SimplePropertyAttribute
    public long getVersion() {
        return version;
    }

    /**
     * 设置版本号。
     *
     * @param version long - 版本号。
     */
    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    protected void flat() {
        // Fills items only when it is empty, so repeated calls add nothing twice; the order is all
        // columns, then all indexes, then the key. A non-empty items list is left as it is even if
        // the typed fields have changed.
        if (getItems().isEmpty()) {
            if (!columns.isEmpty()) {
                getItems().addAll(columns);
            }
            if (!indexs.isEmpty()) {
                getItems().addAll(indexs);
            }
            if (primaryKey != null) {
                getItems().add(primaryKey);
            }
        }
    }

    @Override
    protected void clearProperty(boolean isClearProperty) {
        // The lists are cleared in place, so a list obtained earlier from getColumns or getIndexs
        // is emptied too; the key is dropped by nulling the field.
        if (isClearProperty) {
            getColumns().clear();
            getIndexs().clear();
            if (primaryKey != null) {
                primaryKey = null;
            }
        }
    }

    @Override
    public void createControl() {
        // Rebuilds columns and indexes from items after the base class runs; when items is empty
        // the typed fields keep their contents.
        super.createControl();
        if (!getItems().isEmpty()) {
            columns.clear();
            indexs.clear();
            int colIdx = 0;
            int indexIdx = 0;
            // Each DataModelBaseElement item runs its own createControl first. Sequence numbers
            // count per kind from zero: items [column A, index X, column B, key] give A seq 0, B
            // seq 1, X seq 0 and set primaryKey. Without a key item, primaryKey keeps its earlier
            // value; items of other kinds are skipped.
            for (BaseControl item : getItems()) {
                if (item instanceof DataModelBaseElement) {
                    ((DataModelBaseElement) item).createControl();
                }
                if (item instanceof ColumnAp) {
                    ((ColumnAp) item).setSeq(colIdx);
                    columns.add((ColumnAp) item);
                    colIdx++;
                } else if (item instanceof IndexAp) {
                    ((IndexAp) item).setSeq(indexIdx);
                    indexs.add((IndexAp) item);
                    indexIdx++;
                } else if (item instanceof PrimaryKeyAp) {
                    primaryKey = (PrimaryKeyAp) item;
                }
            }
        }
    }


    /**
     * The key is skipped when missing or unnamed, and each index is built with this table passed
     * in; the localized name serves as both name and comment.
     */
    public DMObject createDMO() {
        Table table = new Table(tableName);
        String name = (getName() == null) ? null : getName().getLocaleValue();
        table.setName(name);
        for (ColumnAp columnAp : columns) {
            Column col = (Column) columnAp.createDMO();
            table.addColumn(col);
        }
        if (primaryKey != null && primaryKey.getPk() != null) {
            table.setPrimaryKey((PrimaryKey) primaryKey.createDMO(this));
        }
        table.setComment(name);
        for (IndexAp indexAp : indexs) {
            table.addIndex((Index) indexAp.createDMO(this));
        }
        table.setModified(isModified());
        return table;
    }

    /**
     * 生成创建表的SQL。
     *
     * @return String - SQL。
     */
    public String generateCreateSQL() {
        StringBuilder sb = new StringBuilder();
        // Wraps CREATE TABLE in an existence check on the upper-cased name, with CRLF line ends; a
        // null table name throws NullPointerException here.
        sb.append(String.format(
                "IF NOT EXISTS (SELECT 1 FROM KSQL_USERTABLES WHERE KSQL_TABNAME = '%s') ",
                getTableName().toUpperCase(Locale.ENGLISH)));
        sb.append("\r\n");
        sb.append(String.format(" CREATE TABLE %s (", getTableName().toUpperCase(Locale.ENGLISH)));
        for (ColumnAp columnAp : getColumns()) {
            sb.append("\r\n");
            sb.append(columnAp.getCreateSQL());
            sb.append(",");
        }
        // Removes the comma written after the last column definition.
        sb.setLength(sb.length() - 1);
        sb.append("\r\n");
        sb.append(")");
        sb.append(";");
        sb.append("\r\n");
        sb.append("\r\n");
        return sb.toString();
    }

    /**
     * 生成删除表的SQL。
     *
     * @return String - SQL。
     */
    public String generateDropSQL() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("IF EXISTS (SELECT 1 FROM KSQL_USERTABLES WHERE KSQL_TABNAME = '%s') ",
                getTableName().toUpperCase(Locale.ENGLISH)));
        sb.append("\r\n");
        // Same existence check as the create script but with IF EXISTS, so the DROP runs only for
        // an existing table.
        sb.append(String.format(" DROP TABLE %s;", getTableName().toUpperCase(Locale.ENGLISH)));
        sb.append("\r\n");
        return sb.toString();
    }

    /**
     * 生成创建表约束的SQL。目前只有主键约束。
     *
     * @return String - SQL。
     */
    public String generateConstraintSQL() {
        // Returns null, not an empty string, when there is no key or its name is null or empty;
        // getPkSql instead checks only the column list.
        String sql = null;
        PrimaryKeyAp primaryKeyAp = getPrimaryKey();
        if (primaryKeyAp != null && StringUtils.isNotEmpty(primaryKeyAp.getPk())) {
            StringBuilder colList = new StringBuilder();//拼接主键字段
            List<RefColumnAp> columnApList = primaryKeyAp.getPkColumnList();
            if (!columnApList.isEmpty()) {
                for (RefColumnAp columnAp : columnApList) {
                    // Names are appended as resolved, with no case change, since the whole
                    // statement is upper-cased at the end.
                    colList.append(getColumnName(columnAp.getRefId()));
                    colList.append(",");
                }
                // Drops the trailing comma; with no key columns the list stays empty and the
                // statement passes ''.
                colList.setLength(colList.length() - 1);
            }
            String clustered;
            if (primaryKeyAp.isCluster()) {
                clustered = "1"; //集簇索引
            } else {
                clustered = "0"; //非集簇索引
            }
            sql = String.format(" EXEC p_AlterPK '%1$s', '%2$s', '%3$s', '%4$s';\r\n",
                    primaryKeyAp.getPk(), getTableName(), colList, clustered);
            // Upper-cases everything, procedure name and quoted values included: key pk_t on t_a
            // with columns fid and fname, clustered, gives " EXEC P_ALTERPK 'PK_T', 'T_A',
            // 'FID,FNAME', '1';" plus CRLF.
            sql = sql.toUpperCase(Locale.ENGLISH);
        }
        return sql;
    }

    /**
     * 根据字段标识，返回字段实际名称。
     *
     * @param id String - 字段标识
     * @return String - 字段名称
     */
    public String getColumnName(String id) {
        // Returns the first column whose id matches exactly, case-sensitive. A null id gives null.
        // With no match the reference is taken as the column name itself, as the tables that
        // DMAlterTableUtilImpl builds reference their columns by name.
        List<ColumnAp> columns = getColumns();
        String columnName = id;
        for (ColumnAp columnAp : columns) {
            if (id != null && id.equals(columnAp.getId())) {
                columnName = columnAp.getColumnName();
                break;
            }
        }
        return columnName;
    }

    /**
     * 生成创建表索引的SQL。
     *
     * @return String - SQL。
     */
    public String generateIndexSQL() {
        // Each index's SQL, built with this table passed in, is followed by CRLF; no indexes gives
        // an empty string.
        StringBuilder sIndexes = new StringBuilder();
        for (IndexAp index : getIndexs()) {
            sIndexes.append(index.getIndexSQL(this));
            sIndexes.append("\r\n");
        }
        return sIndexes.toString();
    }

    /**
     * 生成删除表索引的SQL。
     *
     * @param idxNames String[] - 索引名称列表。
     * @return String - SQL。
     */
    public String generateDropIndexes(String[] idxNames) {
        // Null or empty input gives null; otherwise one p_DropIdx call per name, each followed by
        // a bare LF rather than CRLF.
        if (idxNames == null || idxNames.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String idxName : idxNames) {
            sb.append(generateDropIndex(idxName));
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * 生成删除表索引的SQL。
     *
     * @param idxName String - 索引名称。
     * @return String - SQL。
     */
    public String generateDropIndex(String idxName) {
        StringBuilder sb = new StringBuilder();
        // Index and table names go in as given, with no upper-casing, unlike the create and drop
        // scripts.
        sb.append(String.format("EXEC p_DropIdx '%s', '%s';", idxName, getTableName()));
        return sb.toString();
    }

    /**
     * 生成表增加新字段的SQL。
     *
     * @param col ColumnAp - 新增的字段定义。
     * @return String - SQL。
     */
    public String getAddColumnsSQL(ColumnAp col) {
        if (col == null) {
            return null;
        }
        // Delegates to the array form with one element; a null column gives null.
        return getAddColumnsSQL(new ColumnAp[]{col});
    }

    String getAddColumnsSQL(ColumnAp[] cols) {
        if (cols == null || cols.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean flag = false;
        // The IF NOT EXISTS guard tests only the first column's name while the ALTER adds every
        // column in cols; the table name is upper-cased, column names are passed as stored.
        String tableName = getTableName().toUpperCase(Locale.ENGLISH);
        sb.append(String.format(
                "IF NOT EXISTS (SELECT 1 FROM KSQL_USERCOLUMNS "
                        + "WHERE KSQL_COL_TABNAME = '%s' AND KSQL_COL_NAME ='%s') ",
                tableName, cols[0].getColumnName()));
        sb.append("\n");
        sb.append(String.format(" ALTER TABLE %s ADD (", tableName));
        for (ColumnAp col : cols) {
            // flag puts a comma and space before every column but the first.
            if (flag) {
                sb.append(", ");
            }
            flag = true;
            long length = col.getColumnLength();
            int scale = col.getColumnPrecision();
            DataType dataType = DataType.valueOf(col.getColunmType());
            // The type code is mapped through DataType to its upper-cased name, and nullability is
            // the inverse of isNotNull.
            sb.append(ColumnAp.getAddColumnScript(col.getColumnName(), dataType.name().toUpperCase(Locale.ENGLISH), length,
                    scale, !col.isNotNull(), col.getColumnDef()));
        }
        sb.append(" );");
        return sb.toString();
    }

    /**
     * 生成表修改字段的SQL。
     *
     * @param col ColumnAp - 修改的字段。
     * @return String - SQL。
     */
    public String getAlterColumnSQL(final ColumnAp col) throws Exception {
        if (col == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        ColumnAp existingCol = null;
        // Finds the existing column by name ignoring case; the first match wins.
        for (ColumnAp column : getColumns()) {
            //去掉大小写对比
            if (col.getColumnName().equalsIgnoreCase(column.getColumnName())) {
                existingCol = column;
                break;
            }
        }
        if (existingCol == null) {
            throw new Exception("未找到该列，请使用新增列方式！");
        }
        // Only a change that keeps the same type code is rendered; a missing column or a different
        // type code throws instead of returning SQL.
        if (existingCol.getColunmType() == col.getColunmType()) {
            alterColumn(sb, col);
        } else {
            throw new Exception("列类型不同，不能生成！");
        }
        return sb.toString();
    }

    /**
     * 生成删除字段的SQL。
     *
     * @param cols ColumnAp[] - 删除的字段列表。
     * @return String - SQL。
     */
    String getDropColumnSQL(ColumnAp[] cols) {
        if (cols == null || cols.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean flag = false;
        // The table name is used as stored, not upper-cased; column names are comma-separated
        // inside the parentheses and the statement ends with LF.
        sb.append(String.format(" ALTER TABLE %s  DROP COLUMN (", getTableName()));
        for (ColumnAp col : cols) {
            if (flag) {
                sb.append(", ");
            }
            flag = true;
            sb.append(col.getColumnName());
        }
        sb.append(" );");
        sb.append("\n");
        return sb.toString();
    }

    private void alterColumn(final StringBuilder sb, final ColumnAp newCol) {
        String tableName = getTableName();
        String newColName = newCol.getColumnName();
        // Guards the ALTER with an existence check joining column and constraint entries for this
        // table and column; names are used as given.
        sb.append(String.format(
                " IF EXISTS (SELECT 1 FROM KSQL_USERCOLUMNS A "
                        + "INNER JOIN KSQL_CONSTRAINTS B ON A.TABLE_NAME = B.TABLE_NAME  "
                        + "WHERE A.TABLE_NAME = '%s' AND A.COLUMN_NAME = '%s')", tableName, newColName));
	
        sb.append(
                String.format(" ALTER TABLE %s ALTER %s %s ", tableName, newColName, DataType.valueOf(newCol.getColunmType()).name().toUpperCase(Locale.ENGLISH)));
        long length = newCol.getColumnLength();
        int scale = newCol.getColumnPrecision();
        int colType = newCol.getColunmType();
        // Length is written only when positive and the type is neither INT nor DATETIME, and scale
        // only when also positive: length 18 with scale 4 gives (18,4), length 50 with scale 0
        // gives (50), an INT column gives nothing.
        if (length > 0 && (colType != DataType.INT.getValue() && colType != DataType.DATETIME.getValue())) {//int型和datatime型不生成长度
            sb.append("(").append(newCol.getColumnLength());
            if (scale > 0) {
                sb.append(",").append(newCol.getColumnPrecision());
            }
            sb.append(")");
        }
        // NOT NULL is added only when required; a nullable column gets no NULL clause.
        if (newCol.isNotNull()) {
            sb.append(" NOT NULL");
        }
        sb.append(" ;");
    }

}
