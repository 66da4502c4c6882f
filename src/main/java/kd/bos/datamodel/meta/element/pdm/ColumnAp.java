/*
 * Describes one table column: its name, numeric type code, length, precision, nullability, default
 * and primary-key flag, all serialized as simple properties. createDMO turns it into a Column
 * model object. getCreateSQL renders the column clause of a DDL statement through the static
 * helpers, which turn type names, sizes and defaults into text. equals and hashCode compare the
 * column definition only.
 */
package kd.bos.datamodel.meta.element.pdm;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.datamodel.DMObject;
import kd.bos.datamodel.pdm.model.Column;
import kd.bos.datamodel.pdm.model.DataType;

public class ColumnAp extends PDMDBOElementAp {
    /**
     * Type names that take a size in parentheses; any other type is written bare.
     */
    private static Set<String> COL_SIZE = new HashSet<>(Arrays.asList("CHAR", "NCHAR", "VARCHAR", "NVARCHAR", "DECIMAL"));
    /**
     * Type names for which a default value is emitted; defaults on other types are dropped.
     */
    private static Set<String> COL_DEFAULT = new HashSet<>(Arrays.asList("CHAR", "VARCHAR", "NVARCHAR", "INT", "BIGINT", "DECIMAL"));
    private String columnName;
    /**
     * Numeric code turned into a DataType by DataType.valueOf.
     */
    private int colunmType;
    private boolean isNotNull ;
    private Object columnDef;
    /**
     * For DECIMAL this holds the precision; for other sized types it holds the length.
     */
    private int columnLength;
    /**
     * Used as the DECIMAL scale and ignored by the script for every other type.
     */
    private int columnPrecision;
    private boolean isPrimaryKey;

    public ColumnAp() {

    }

    @SimplePropertyAttribute(name = "ColumnName")
    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    @SimplePropertyAttribute(name = "ColumnType")
    @DefaultValueAttribute("-1")
    public int getColunmType() {
        return colunmType;
    }

    public void setColunmType(int colunmType) {
        this.colunmType = colunmType;
    }

    @SimplePropertyAttribute(name = "ColumnNull")
    public boolean isNotNull() {
        return isNotNull;
    }

    public void setNotNull(boolean notNull) {
        isNotNull = notNull;
    }

    @SimplePropertyAttribute(name = "ColumnDef")
    public Object getColumnDef() {
        return columnDef;
    }

    public void setColumnDef(Object columnDef) {
        this.columnDef = columnDef;
    }

    @SimplePropertyAttribute(name = "ColumnLength")
    public int getColumnLength() {
        return columnLength;
    }

    public void setColumnLength(int columnLength) {
        this.columnLength = columnLength;
    }

    @SimplePropertyAttribute(name = "ColumnPrecision")
    public int getColumnPrecision() {
        return columnPrecision;
    }

    public void setColumnPrecision(int columnPrecision) {
        this.columnPrecision = columnPrecision;
    }

    @SimplePropertyAttribute(name = "ColumnPrimaryKey")
    public boolean isPrimaryKey() {
        return isPrimaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        isPrimaryKey = primaryKey;
    }

    DMObject createDMO(){
        Column col = new Column(columnName);
        // The localized display name serves as both the model's name and its comment; it is null
        // when no name is set.
        String name = this.getName()==null?null: this.getName().getLocaleValue();
        col.setName(name);
        DataType dataType = DataType.valueOf(colunmType);
        col.setDataType(dataType);
        col.setComment(name);
        // DECIMAL maps length and precision onto precision and scale: columnLength 23 and
        // columnPrecision 10 give precision 23, scale 10.
        if(dataType == DataType.DECIMAL){
            col.setPrecision(columnLength);
            col.setScale(columnPrecision);
        }else if (dataType == DataType.BIGINT || dataType == DataType.INT || dataType == DataType.SMALLINT
                ||dataType == DataType.DATETIME ){
            // these types carry no length
        }else{
            col.setLength(columnLength);
        }
        // The stored flag is inverted: isNotNull true means the column forbids nulls.
        col.setAllowNull(!this.isNotNull);
        if(this.columnDef!=null)
            col.setDefaultValue(this.columnDef.toString());
        col.setModified(this.isModified());
        return col;
    }

    String getCreateSQL(){
        // Upper-casing with an English locale keeps the output independent of the default locale,
        // such as the Turkish dotless i.
        String colName = getColumnName().toUpperCase(Locale.ENGLISH);
        String colType =  DataType.valueOf(getColunmType()).name().toUpperCase(Locale.ENGLISH);
        long colSize = getColumnLength();
        int digits = getColumnPrecision();
        boolean allowNull = !this.isNotNull();
        Object colDef = getColumnDef();
        return getAddColumnScript(colName, colType, colSize, digits, allowNull, colDef);
    }

    static String getAddColumnScript(String colName,String colType, long colSize, int digits, boolean allowNull, Object colDef, String comment){
        StringBuilder sb = new StringBuilder();
        sb.append(colName).append(" ");
        sb.append(columnPropertyScript(colType,colSize,digits,allowNull,colDef));
        // A COMMENT clause is added only when comment holds non-whitespace text.
        if (comment != null && comment.trim().length() > 0) {
            sb.append(" COMMENT '").append(comment).append("'");
        }
        return sb.toString();
    }

    static String getAddColumnScript(String colName,String colType, long colSize, int digits, boolean allowNull, Object colDef){
        StringBuilder sb = new StringBuilder();
        sb.append(colName).append(" ");
        sb.append(columnPropertyScript(colType,colSize,digits,allowNull,colDef));
        return sb.toString();
    }

    public static String columnPropertyScript(String colType, long colSize, long digits, boolean allowNull, Object colDef) {
        // Appends type, size, DEFAULT and NOT NULL in that order: (DECIMAL, 23, 10, false, 0)
        // yields DECIMAL(23,10) DEFAULT 0 NOT NULL, while (INT, 10, 0, true, 5) yields INT DEFAULT
        // 5, since INT takes no size.
        StringBuilder sb = getColumnTypeScript(colType, colSize, digits);
        if(StringUtils.isNotBlank(colDef) && COL_DEFAULT.contains(colType)) {
            sb.append(" DEFAULT ").append(getDefault(colType, colDef));
        }
        if (!allowNull) {
            sb.append(" NOT NULL");
        }
        return sb.toString();
    }

    /**
     * Maps a default to SQL text by type name. For DATETIME, a non-blank getdate() string becomes
     * GETDATE() and any other non-blank string becomes a {ts'...'} literal. For VARCHAR, newid()
     * in any case becomes NEWID(). For character types, a value of exactly two single quotes
     * becomes a quoted single space. Anything else passes through unchanged.
     */
    private static  Object getDefault(String dataType,Object value){
        DataType type = DataType.valueOf(dataType);
        Object  newValue = null;
        if((type==DataType.DATETIME) &&value instanceof  String && ((String) value).trim().length()!=0 ){
            if ("getdate()".equalsIgnoreCase((String)value))
                newValue =   "GETDATE()";
            else
                newValue =  String.format("{ts'%s'}", value);
        }else if (type == DataType.VARCHAR && "newid()".equalsIgnoreCase((String)value)){
            newValue = "NEWID()";
        }
        else if((type == DataType.CHAR || type == DataType.NCHAR || type == DataType.NVARCHAR || type == DataType.VARCHAR)
            && "''".equals(value)){
            newValue = "' '";
        }else{
            newValue = value;
        }
        return newValue;
    }

    private static StringBuilder getColumnTypeScript(String colType, long colSize, long digits) {
        StringBuilder sb = new StringBuilder();
        sb.append(colType);
        // Size is written only when positive and the type is in COL_SIZE, and digits only for
        // DECIMAL with positive digits, so DECIMAL with size 18 and digits 0 gives DECIMAL(18).
        if (colSize > 0L && COL_SIZE.contains(colType)) {
            sb.append("(").append(colSize);
            if(digits > 0L &&  "DECIMAL".equals(colType))
                sb.append(",").append(digits);
            sb.append(")");
        }

        return sb;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ColumnAp columnAp = (ColumnAp) o;
        // Compares every column-definition field, matching hashCode, so elements with different
        // keys but identical definitions are equal.
        return isNotNull == columnAp.isNotNull &&
                columnLength == columnAp.columnLength &&
                columnPrecision == columnAp.columnPrecision &&
                isPrimaryKey == columnAp.isPrimaryKey && Objects.equals(columnName, columnAp.columnName) &&
                colunmType == columnAp.colunmType &&
                Objects.equals(columnDef, columnAp.columnDef);
    }

    @Override
    public int hashCode() {
        return Objects.hash(columnName, colunmType, isNotNull, columnDef, columnLength, columnPrecision, isPrimaryKey);
    }

    @Override
    public String toString() {
        // Joins key and column name with a hyphen, using an empty name when none is set.
        return String.format("%s-%s",getKey(),getColumnName()==null?"":getColumnName());
    }
}
