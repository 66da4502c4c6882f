/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.entity.commonfield;

import java.util.List;

import kd.bos.metadata.entity.Entity;
import kd.bos.metadata.entity.EntityItem;

/**
 * A field of an entity, stored in one column of its entity's table (or of its own table, when
 * one is set).
 */
public class Field<T> extends EntityItem<T> implements IDBField {
    private String fieldName;
    private String tableName;
    private int fieldDBType;
    private int fieldLen;
    private int precision;
    private int scale;
    private String dbDefValue;
    private boolean encrypt;
    private String encryptFieldName;
    private boolean privacyField;
    private boolean ext;

    @Override
    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * The table that holds this field's column in the given entity.
     */
    public String getTableName(Entity<?, ?> entity) {
        return tableName != null ? tableName : entity.getTableName();
    }

    @Override
    public int getFieldDBType() {
        return fieldDBType;
    }

    public void setFieldDBType(int fieldDBType) {
        this.fieldDBType = fieldDBType;
    }

    @Override
    public int getFieldLen() {
        return fieldLen;
    }

    public void setFieldLen(int fieldLen) {
        this.fieldLen = fieldLen;
    }

    @Override
    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    @Override
    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    @Override
    public String getDBDefValue() {
        return dbDefValue;
    }

    public void setDBDefValue(String dbDefValue) {
        this.dbDefValue = dbDefValue;
    }

    @Override
    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    @Override
    public String getEncryptFieldName() {
        return encryptFieldName;
    }

    public void setEncryptFieldName(String encryptFieldName) {
        this.encryptFieldName = encryptFieldName;
    }

    @Override
    public boolean isPrivacyField() {
        return privacyField;
    }

    public void setPrivacyField(boolean privacyField) {
        this.privacyField = privacyField;
    }

    /**
     * Whether an extension added this field.
     */
    public boolean isExt() {
        return ext;
    }

    public void setExt(boolean ext) {
        this.ext = ext;
    }

    /**
     * The field's own column.
     */
    public List<IDBField> getDBFields() {
        return List.of(this);
    }

    @Override
    public void generateFieldsComment(String tableName, List<String> fieldsCommentSql) {
        fieldsCommentSql.add(String.format("COMMENT ON COLUMN %1$s.%2$s IS '%3$s';", tableName, fieldName, getName()));
    }
}
