/*
 * Builds the runtime model from the shared designer model of Models and checks each level it
 * produces: a PDModel holding a package, whose items are the tables, with their columns, key and
 * indexes. A second test checks that DataType's short codes and its SQL type mapping round-trip
 * and reject unknown input.
 */
package kd.bos.datamodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.datamodel.metadata.pdm.PDMEntityMetadata;
import kd.bos.datamodel.pdm.model.Column;
import kd.bos.datamodel.pdm.model.DataType;
import kd.bos.datamodel.pdm.model.Index;
import kd.bos.datamodel.pdm.model.PDModel;
import kd.bos.datamodel.pdm.model.Table;

/**
 * Job 6: the runtime model built from the designer model.
 */
class BuildDataModelTest {

    @Test
    void buildsPackagesTablesColumnsKeysAndIndexes() {
        DataModel model = Models.model().buildDataModel();

        assertTrue(model instanceof PDModel);
        assertEquals("model1", model.getNumber());
        assertEquals("Model 1", model.getName());
        // The model's first item is a Package, and its item list holds the tables in designer
        // order.
        List<DMObject> tables = ((Package) model.getItems().get(0)).getItem();
        assertEquals(2, tables.size());
        Table a = (Table) tables.get(0);
        assertEquals("t_a", a.getTableName());
        assertEquals("t_b", ((Table) tables.get(1)).getTableName());

        Column id = a.getColumns().get(0);
        assertEquals(DataType.BIGINT, id.getDataType());
        assertFalse(id.isAllowNull());
        assertEquals(0, id.getLength());
        Column number = a.getColumns().get(1);
        assertEquals(DataType.VARCHAR, number.getDataType());
        assertEquals(50, number.getLength());
        assertEquals("fnumber text", number.getComment());
        Column amount = a.getColumns().get(2);
        assertEquals(DataType.DECIMAL, amount.getDataType());
        assertEquals(18, amount.getPrecision());
        assertEquals(2, amount.getScale());
        // A DECIMAL column carries its size in precision and scale and leaves length at zero.
        assertEquals(0, amount.getLength());

        assertEquals("pk_t_a", a.getPrimaryKey().getPk());
        assertEquals(List.of("fid"), a.getPrimaryKey().getCols());
        Index index = a.getIndexes().get(0);
        assertTrue(index.isUnique());
        assertEquals(List.of("fnumber"), List.copyOf(index.getColumns().keySet()));
        // The second table has no primary key, so none is set.
        assertNull(((Table) tables.get(1)).getPrimaryKey());

        PDMEntityMetadata unnamedIndex = Models.model();
        // Clearing the designer index's name leaves the built index with a null comment, so the
        // comment is taken from that name.
        unnamedIndex.getPackageAps().get(0).getTableAps().get(0).getIndexs().get(0).setName(null);
        Table built = (Table) ((Package) unnamedIndex.buildDataModel().getItems().get(0)).getItem().get(0);
        assertNull(built.getIndexes().get(0).getComment());
    }

    @Test
    void typeCodesRoundTripAndUnknownCodesFail() {
        // Codes are not consecutive, DECIMAL being 14, so lookups compare the stored code rather
        // than the ordinal.
        assertEquals(14, DataType.DECIMAL.getValue());
        for (DataType type : DataType.values()) {
            // This valueOf takes an int code; the name lookup every enum inherits takes a String.
            assertEquals(type, DataType.valueOf(type.getValue()));
        }
        assertEquals(DataType.INT, DataType.fromSqlType(java.sql.Types.INTEGER));
        assertEquals(DataType.DATETIME, DataType.fromSqlType(java.sql.Types.TIMESTAMP));
        org.junit.jupiter.api.Assertions.assertThrows(IllegalArgumentException.class, () -> DataType.valueOf(-1));
        org.junit.jupiter.api.Assertions.assertThrows(IllegalArgumentException.class, () -> DataType.fromSqlType(java.sql.Types.ARRAY));
    }
}
