/*
 * Holds one column of a built runtime table; the database name is fixed by the constructor and
 * every other setting is filled in through setters afterwards.
 */
package kd.bos.datamodel.pdm.model;

import kd.bos.datamodel.DMObject;

/**
 * Runtime column: its database name, type, size and nullability. For DECIMAL, precision and scale
 * hold the size; other sized types use length.
 */
public class Column extends DMObject {
    private final String columnName;
    private DataType dataType;
    /**
     * Zero for types with no length, such as BIGINT and DECIMAL in the built models the tests
     * check; a VARCHAR(50) column gives 50.
     */
    private int length;
    private int precision;
    private int scale;
    /**
     * Columns are nullable unless setAllowNull(false) is called; the tests' built fid column is
     * not-null.
     */
    private boolean allowNull = true;
    private String defaultValue;

    public Column(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean isAllowNull() {
        return allowNull;
    }

    public void setAllowNull(boolean allowNull) {
        this.allowNull = allowNull;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
