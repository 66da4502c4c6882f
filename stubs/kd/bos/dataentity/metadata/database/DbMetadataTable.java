/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.dataentity.metadata.database;

import java.util.LinkedHashMap;
import java.util.Locale;

import kd.bos.dataentity.RefObject;

/**
 * A database table as the database describes it: its name and its columns.
 */
public class DbMetadataTable {
    private final String name;
    private final Columns columns = new Columns();

    public DbMetadataTable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Columns getColumns() {
        return columns;
    }

    /**
     * The columns by name, found whatever the case of the name.
     */
    public static class Columns extends LinkedHashMap<String, DbMetadataColumn> {
        private static final long serialVersionUID = 1L;

        public void add(DbMetadataColumn column) {
            put(column.getName().toUpperCase(Locale.ENGLISH), column);
        }

        /**
         * Puts the column of that name into the holder and tells whether there is one.
         */
        public boolean TryGetValue(String name, RefObject<DbMetadataColumn> column) {
            column.setValue(get(name.toUpperCase(Locale.ENGLISH)));
            return column.getValue() != null;
        }
    }
}
