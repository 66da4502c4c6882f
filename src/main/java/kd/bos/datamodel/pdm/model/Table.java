/*
 * Runtime table that the model build fills: the name is fixed at construction, then columns, an
 * optional primary key and indexes are added in order.
 */
package kd.bos.datamodel.pdm.model;

import java.util.ArrayList;
import java.util.List;

import kd.bos.datamodel.DMObject;

/**
 * Runtime table: its columns in order, its primary key and its indexes.
 */
public class Table extends DMObject {
    private final String tableName;
    private final List<Column> columns = new ArrayList<>(10);
    /**
     * Stays null when the table has no primary key; the built t_b in the tests has none.
     */
    private PrimaryKey primaryKey;
    private final List<Index> indexes = new ArrayList<>(4);

    public Table(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public void addColumn(Column column) {
        columns.add(column);
    }

    public List<Column> getColumns() {
        return columns;
    }

    public PrimaryKey getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(PrimaryKey primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void addIndex(Index index) {
        indexes.add(index);
    }

    public List<Index> getIndexes() {
        return indexes;
    }
}
