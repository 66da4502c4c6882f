/*
 * Checks the create and alter SQL that the platform's table utility generates for the test bill
 * from Bills, on a fresh metadata database each time. Create SQL is gathered into one string and
 * searched for expected statements; alter SQL is based on the tables as they exist, so the alter
 * test first creates partial tables and then expects only the missing parts.
 */
package kd.bos.datamodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.db.SqlObject;
import kd.bos.metadata.dao.AlterTableUtil;
import kd.bos.metadata.dao.IAlterTableUtil;
import kd.bos.metadata.entity.Entity;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.entity.commonfield.MuliLangTextField;

/**
 * Job 8: create and alter-table SQL for a form entity, through the platform's IAlterTableUtil.
 */
class AlterTableTest {
    /**
     * Takes the first IAlterTableUtil registered for ServiceLoader; with none, orElseThrow fails
     * while creating the test instance.
     */
    private final IAlterTableUtil util = ServiceLoader.load(IAlterTableUtil.class).findFirst().orElseThrow();

    /**
     * Entity index 0 is the bill and 1 its entry, in the order Bills adds them; statements are
     * joined with "|" so assertions can search one string.
     */
    private String create(EntityMetadata metadata, int entity) {
        Entity<?, ?> e = metadata.getEntitys().get(entity);
        List<SqlObject> sql = new ArrayList<>();
        util.genCreateTableSql(metadata, e, e.getTableName(), sql, false, null);
        return sql.stream().map(SqlObject::getSql).collect(Collectors.joining("|"));
    }

    @Test
    void createSqlForBillAndEntryWithTheirSideTables() {
        Models.freshDatabase();
        String bill = create(Bills.bill(true), 0);
        // Column lines are separated by CRLF; FAMOUNT gets DECIMAL(23,10) from its precision and
        // scale, and an empty text default becomes ' '.
        assertTrue(bill.contains(" CREATE TABLE T_BILL (\r\nFID BIGINT NOT NULL,\r\nFNUMBER VARCHAR(50) DEFAULT ' ' NOT NULL,\r\n"
                + "FQTY INT DEFAULT 0 NOT NULL,\r\nFAMOUNT DECIMAL(23,10) DEFAULT '0' NOT NULL\r\n);"), bill);
        assertTrue(bill.contains(" EXEC P_ALTERPK 'PK_BILL', 'T_BILL', 'FID', '0';"));
        // The multi-language FNAME goes to the T_BILL_L side table, which is created with only
        // FPKID and then altered to add the field's column.
        assertTrue(bill.contains(" CREATE TABLE T_BILL_L (\r\nFPKID NVARCHAR(36) NOT NULL\r\n);"));
        assertTrue(bill.contains("CREATE UNIQUE INDEX IDX_BILL_L_0 ON T_BILL_L ( FID ,FLOCALEID );"));
        assertTrue(bill.contains(" ALTER TABLE T_BILL_L ADD (FNAME NVARCHAR(100) DEFAULT ' ' NOT NULL );"));
        assertTrue(bill.contains(" CREATE TABLE T_BILL_MULBD (\r\nFPKID BIGINT NOT NULL,\r\nFID BIGINT NOT NULL,\r\nFBASEDATAID BIGINT NOT NULL\r\n);"));
        assertTrue(bill.contains("CREATE INDEX IDX_BILL_MULBD ON T_BILL_MULBD ( FID );"));
        assertTrue(bill.contains(" ALTER TABLE T_BILL_ATT ADD (FBasedataId BIGINT DEFAULT 0 NOT NULL );"));
        // T_BILL_SN appears only for a signed bill; the unsigned bill is checked for no "_SN"
        // further down.
        assertTrue(bill.contains(" CREATE TABLE T_BILL_SN (\r\nFID BIGINT NOT NULL\r\n);"));
        assertTrue(bill.contains("CREATE INDEX IDX_T_BILL_SN_SIGNID ON T_BILL_SN ( FID );"));
        // Column comments come last; the text is the field name without its first letter, in lower
        // case, as Bills.field sets it.
        assertTrue(bill.endsWith("COMMENT ON COLUMN t_bill.FAMOUNT IS 'amount';"));

        String entry = create(Bills.bill(true), 1);
        // FPRICE has no precision or scale, so it prints as plain DECIMAL.
        assertTrue(entry.contains(" CREATE TABLE T_BILL_E (\r\nFID BIGINT NOT NULL,\r\nFENTRYID BIGINT NOT NULL,\r\n"
                + "FSEQ INT DEFAULT 0 NOT NULL,\r\nFPRICE DECIMAL DEFAULT '0' NOT NULL\r\n);"), entry);
        assertTrue(entry.contains(" EXEC P_ALTERPK 'PK_BILL_E', 'T_BILL_E', 'FENTRYID', '0';"));
        assertTrue(entry.contains("CREATE INDEX IDX_BILL_E_FK ON T_BILL_E ( FID );"));
        assertFalse(create(Bills.bill(false), 0).contains("_SN"));

        EntityMetadata secret = Bills.bill(false);
        MuliLangTextField name = (MuliLangTextField) secret.getEntitys().get(0).getItems().get(3);
        name.setEncrypt(true);
        name.setEncryptFieldName("FNAME_ENC");
        name.setPrivacyField(true);
        String langTable = create(secret, 0);
        assertTrue(langTable.contains(" ALTER TABLE T_BILL_L ADD (FNAME NVARCHAR(100) DEFAULT ' ' NOT NULL );"), langTable);
        String encrypted = " ALTER TABLE T_BILL_L ADD (FNAME_ENC NCLOB );";
        assertTrue(langTable.contains(encrypted));
        // Equal first and last positions mean the encrypted column is added exactly once.
        assertEquals(langTable.indexOf(encrypted), langTable.lastIndexOf(encrypted));
        // A privacy field also adds a _pr NCLOB column next to the plain and encrypted ones.
        assertTrue(langTable.contains(" ALTER TABLE T_BILL_L ADD (FNAME_pr NCLOB );"));
    }

    @Test
    void alterSqlAddsOnlyMissingColumnsAndCollectsTheirComments() {
        Models.freshDatabase();
        // T_BILL starts with fid and fnumber only, so FQTY and FAMOUNT must be added, and
        // T_BILL_MULBD does not exist yet, so it must be created.
        Models.execute("CREATE TABLE T_BILL (fid BIGINT, fnumber VARCHAR(50))");
        Models.execute("CREATE TABLE T_BILL_L (FPKID VARCHAR(36), FID BIGINT, FLOCALEID VARCHAR(10))");
        EntityMetadata metadata = Bills.bill(false);
        List<SqlObject> sql = new ArrayList<>();
        ArrayList<String> comments = new ArrayList<>();
        util.genAlterTableSql(metadata, metadata.getEntitys().get(0), AlterTableUtil.getTableSchema(null, "t_bill", false),
                "t_bill", sql, false, false, comments);

        List<String> statements = sql.stream().map(SqlObject::getSql).collect(Collectors.toList());
        // Statement order follows the field order: missing main-table columns first, then the
        // side-table column, then new tables.
        assertTrue(statements.get(0).endsWith(" ALTER TABLE T_BILL ADD (FQTY INT DEFAULT 0 NOT NULL );"), statements.get(0));
        assertTrue(statements.get(1).endsWith(" ALTER TABLE T_BILL ADD (FAMOUNT DECIMAL(23,10) DEFAULT '0' NOT NULL );"));
        assertTrue(statements.get(2).endsWith(" ALTER TABLE T_BILL_L ADD (FNAME NVARCHAR(100) DEFAULT ' ' NOT NULL );"));
        assertTrue(statements.get(3).contains(" CREATE TABLE T_BILL_MULBD ("));
        assertFalse(String.join("|", statements).contains("FNUMBER"));
        // Comments go to the passed list, only for the columns added; FNUMBER already exists, so
        // it gets neither an ADD nor a comment.
        assertEquals(List.of("COMMENT ON COLUMN t_bill.FQTY IS 'qty';", "COMMENT ON COLUMN t_bill.FAMOUNT IS 'amount';"), comments);

        Models.execute("CREATE TABLE T_BILL_E (fid BIGINT, fseq INT, fprice DECIMAL)");
        Models.execute("CREATE TABLE T_BILL_E_L (FPKID VARCHAR(36), FID BIGINT, FLOCALEID VARCHAR(10))");
        EntryEntity entry = (EntryEntity) metadata.getEntitys().get(1);
        // With the entry key name emptied and a new multi-language field added, the entry's
        // side-table ADD must still open directly with a column name.
        entry.setEntryPkFieldName("");
        entry.getItems().add(Bills.field(new MuliLangTextField(), "FNOTE", Types.NVARCHAR, 100, ""));
        List<SqlObject> entrySql = new ArrayList<>();
        util.genAlterTableSql(metadata, entry, AlterTableUtil.getTableSchema(null, "t_bill_e", false),
                "t_bill_e", entrySql, false, false, new ArrayList<>());
        String entryStatements = entrySql.stream().map(SqlObject::getSql).collect(Collectors.joining("|"));
        assertTrue(entryStatements.contains(" ALTER TABLE T_BILL_E_L ADD (FNOTE NVARCHAR(100)"), entryStatements);
        assertFalse(entryStatements.contains("ADD ( "), entryStatements);
    }
}
