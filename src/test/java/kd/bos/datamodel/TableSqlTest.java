/*
 * Compares the SQL that tableA and tableB generate with exact expected strings, so any change of
 * spacing, line ends (\r\n versus \n) or letter case in the generators fails a test. Create,
 * constraint and index statements upper-case table and column names. The drop-index, add-column
 * and alter statements keep some names as given.
 */
package kd.bos.datamodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import kd.bos.datamodel.meta.element.pdm.ColumnAp;
import kd.bos.datamodel.meta.element.pdm.IndexAp;
import kd.bos.datamodel.meta.element.pdm.TableAp;
import kd.bos.datamodel.pdm.model.DataType;

/**
 * Job 7: the SQL that a designer table writes.
 */
class TableSqlTest {
    /**
     * Built anew for each test, so changing it in one test does not reach the others.
     */
    private final TableAp table = Models.tableA();

    @Test
    void createConstraintAndIndexSql() {
        assertEquals("IF NOT EXISTS (SELECT 1 FROM KSQL_USERTABLES WHERE KSQL_TABNAME = 'T_A') \r\n"
                + " CREATE TABLE T_A (\r\nFID BIGINT NOT NULL,\r\nFNUMBER VARCHAR(50),\r\nFAMOUNT DECIMAL(18,2)\r\n);\r\n\r\n",
                table.generateCreateSQL());
        assertEquals(" EXEC P_ALTERPK 'PK_T_A', 'T_A', 'FID', '0';\r\n", table.generateConstraintSQL());
        // The same key statement without the trailing \r\n and without upper-casing, which shows
        // the constraint SQL upper-cases the whole line, procedure name included.
        assertEquals(" EXEC p_AlterPK 'PK_T_A', 'T_A', 'FID', '0';", table.getPrimaryKey().getPkSql(table));
        assertEquals(" IF NOT EXISTS (SELECT 1 FROM KSQL_INDEXES WHERE KSQL_TABNAME = 'T_A' AND KSQL_INDNAME = 'IDX_T_A_NUMBER')"
                + " CREATE UNIQUE INDEX IDX_T_A_NUMBER ON T_A ( FNUMBER );\r\n\r\n", table.generateIndexSQL());
        assertEquals("IF EXISTS (SELECT 1 FROM KSQL_USERTABLES WHERE KSQL_TABNAME = 'T_A') \r\n DROP TABLE T_A;\r\n",
                table.generateDropSQL());
        assertNull(Models.tableB().generateConstraintSQL());
        // An index with fields set does not equal an empty one, so equality takes its fields into
        // account.
        assertNotEquals(new IndexAp(), table.getIndexs().get(0));
    }

    @Test
    void dropIndexSql() {
        // Index and table names keep their case here, each statement ends with \n only, and an
        // empty array gives null, not an empty string.
        assertEquals("EXEC p_DropIdx 'idx1', 't_a';\nEXEC p_DropIdx 'idx2', 't_a';\n",
                table.generateDropIndexes(new String[]{"idx1", "idx2"}));
        assertNull(table.generateDropIndexes(new String[0]));
    }

    @Test
    void addColumnSqlWritesTypeSizeDefaultAndNullability() {
        ColumnAp col = Models.column("a4", "fstatus", DataType.VARCHAR, 10, 0, true);
        // The default '' shows up as ' ' in the SQL; the table name is upper-cased while the
        // column name keeps its lower case.
        col.setColumnDef("''");
        assertEquals("IF NOT EXISTS (SELECT 1 FROM KSQL_USERCOLUMNS WHERE KSQL_COL_TABNAME = 'T_A' AND KSQL_COL_NAME ='fstatus') \n"
                + " ALTER TABLE T_A ADD (fstatus VARCHAR(10) DEFAULT ' ' NOT NULL );", table.getAddColumnsSQL(col));
        // With these arguments the default text getdate() does not appear in the output, which
        // still ends in NOT NULL.
        assertEquals("DATETIME NOT NULL", ColumnAp.columnPropertyScript("DATETIME", 0, 0, false, "getdate()"));
    }

    @Test
    void alterColumnSqlForTheSameTypeOnly() throws Exception {
        // The column is found although its name case differs from fnumber, so the lookup ignores
        // case; the statement uses the table name as stored (t_a) and the new length 80.
        ColumnAp wider = Models.column("x", "FNUMBER", DataType.VARCHAR, 80, 0, true);
        assertEquals(" IF EXISTS (SELECT 1 FROM KSQL_USERCOLUMNS A INNER JOIN KSQL_CONSTRAINTS B ON A.TABLE_NAME = B.TABLE_NAME  "
                + "WHERE A.TABLE_NAME = 't_a' AND A.COLUMN_NAME = 'FNUMBER') ALTER TABLE t_a ALTER FNUMBER VARCHAR (80) NOT NULL ;",
                table.getAlterColumnSQL(wider));

        // An unknown column name and a known column with another type each throw, with exact
        // messages that callers may depend on.
        Exception missing = assertThrows(Exception.class,
                () -> table.getAlterColumnSQL(Models.column("y", "fother", DataType.VARCHAR, 10, 0, false)));
        assertEquals("未找到该列，请使用新增列方式！", missing.getMessage());
        Exception otherType = assertThrows(Exception.class,
                () -> table.getAlterColumnSQL(Models.column("z", "fnumber", DataType.INT, 0, 0, false)));
        assertEquals("列类型不同，不能生成！", otherType.getMessage());
    }
}
