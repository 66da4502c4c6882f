/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.entity.commonfield;

import java.util.List;

/**
 * A database column of a field: its name, java.sql.Types code, size, default and the columns
 * that an encrypted or private field adds.
 */
public interface IDBField {
    String getFieldName();

    int getFieldDBType();

    int getFieldLen();

    int getPrecision();

    int getScale();

    String getDBDefValue();

    boolean isEncrypt();

    String getEncryptFieldName();

    boolean isPrivacyField();

    /**
     * Adds the statement that comments this column with the field's name.
     */
    void generateFieldsComment(String tableName, List<String> fieldsCommentSql);
}
