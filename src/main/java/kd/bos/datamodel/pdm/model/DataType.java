package kd.bos.datamodel.pdm.model;

import java.sql.Types;

/**
 * Column types of the physical data model, each with the short code that designer columns store
 * (ColumnAp's ColumnType).
 */
public enum DataType {
    /**
     * The codes are stored, so changing one breaks saved columns; 12 and 13 are unused and valueOf
     * rejects them.
     */
    CHAR(1), NCHAR(2), VARCHAR(3), NVARCHAR(4), SMALLINT(5), INT(6), BIGINT(7), DATETIME(8), BLOB(9),
    NCLOB(10), XML(11), DECIMAL(14);

    private final short value;

    DataType(int value) {
        // Every code fits in a short, so the cast loses nothing.
        this.value = (short) value;
    }

    public short getValue() {
        return value;
    }

    /**
     * The type with the given code; an unknown code is an error.
     */
    public static DataType valueOf(int code) {
        // A linear scan over twelve constants; an unknown code throws rather than returning null.
        for (DataType type : values()) {
            if (type.value == code) {
                return type;
            }
        }
        throw new IllegalArgumentException("unknown data type code: " + code);
    }

    /**
     * The type that stores a column of the given java.sql.Types code; an unknown code is an error.
     */
    public static DataType fromSqlType(int sqlType) {
        // DATE and TIMESTAMP both map to DATETIME, so this is not reversible; ARRAY and every
        // other unlisted type throws.
        switch (sqlType) {
            case Types.CHAR:
                return CHAR;
            case Types.NCHAR:
                return NCHAR;
            case Types.VARCHAR:
                return VARCHAR;
            case Types.NVARCHAR:
                return NVARCHAR;
            case Types.SMALLINT:
                return SMALLINT;
            case Types.INTEGER:
                return INT;
            case Types.BIGINT:
                return BIGINT;
            case Types.DECIMAL:
                return DECIMAL;
            case Types.DATE:
            case Types.TIMESTAMP:
                return DATETIME;
            case Types.BLOB:
                return BLOB;
            case Types.NCLOB:
                return NCLOB;
            case Types.SQLXML:
                return XML;
            default:
                throw new IllegalArgumentException("unsupported sql type: " + sqlType);
        }
    }
}
