/*
 * Builds the same two-entity metadata on every call, so each test can change its own copy freely.
 * Entity 0 is the bill and entity 1 its entry, and the bill's items are FNUMBER, FQTY, FAMOUNT,
 * FNAME, FMULBD and FATT in that order; AlterTableTest picks FNAME by index 3.
 */
package kd.bos.datamodel;

import java.sql.Types;

import kd.bos.entity.ca.CertRule;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.entity.businessfield.MulBasedataField;
import kd.bos.metadata.entity.commonfield.AttachmentField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.MuliLangTextField;

/**
 * A test bill t_bill (key FID) with text, integer, decimal, multi-language, multi-select basedata
 * and attachment fields, and an entry t_bill_e (key FENTRYID, sequence FSEQ).
 */
public final class Bills {
    private Bills() {
    }

    /**
     * Sets the database column name and a display name derived from it: "FQTY" drops its first
     * letter and becomes "qty", which later appears as the column comment.
     */
    static <F extends Field<?>> F field(F field, String name, int dbType, int length, String def) {
        field.setFieldName(name);
        field.setName(name.substring(1).toLowerCase());
        field.setFieldDBType(dbType);
        field.setFieldLen(length);
        field.setDBDefValue(def);
        return field;
    }

    public static EntityMetadata bill(boolean signed) {
        BillEntity bill = new BillEntity();
        bill.setId("bill");
        bill.setKey("bill");
        bill.setTableName("t_bill");
        bill.setPkFieldName("FID");
        bill.setPkType(1);
        bill.getItems().add(field(new Field<>(), "FNUMBER", Types.VARCHAR, 50, ""));
        bill.getItems().add(field(new Field<>(), "FQTY", Types.INTEGER, 0, "0"));
        Field<?> amount = field(new Field<>(), "FAMOUNT", Types.DECIMAL, 0, "0");
        // Precision 23 and scale 10 give the DECIMAL(23,10) column in the generated SQL.
        amount.setPrecision(23);
        amount.setScale(10);
        bill.getItems().add(amount);
        bill.getItems().add(field(new MuliLangTextField(), "FNAME", Types.NVARCHAR, 100, ""));
        MulBasedataField mulBd = field(new MulBasedataField(), "FMULBD", Types.BIGINT, 0, null);
        mulBd.setTableName("t_bill_mulbd");
        bill.getItems().add(mulBd);
        AttachmentField att = field(new AttachmentField(), "FATT", Types.BIGINT, 0, null);
        att.setTableName("t_bill_att");
        bill.getItems().add(att);
        // Only a signed bill gets a certificate rule on the submit operation, which brings in the
        // T_BILL_SN table.
        if (signed) {
            CertRule rule = new CertRule();
            rule.getSignoperate().add("submit");
            bill.getSignField().add(rule);
        }
        EntryEntity entry = new EntryEntity();
        entry.setId("entry");
        // Parent id "bill" matches the bill's id set above.
        entry.setParentId("bill");
        entry.setKey("entry");
        entry.setTableName("t_bill_e");
        entry.setEntryPkFieldName("FENTRYID");
        entry.setSeqFieldName("FSEQ");
        // No precision or scale is set here, unlike FAMOUNT.
        entry.getItems().add(field(new Field<>(), "FPRICE", Types.DECIMAL, 0, "0"));
        EntityMetadata metadata = new EntityMetadata();
        metadata.getEntitys().add(bill);
        metadata.getEntitys().add(entry);
        return metadata;
    }
}
