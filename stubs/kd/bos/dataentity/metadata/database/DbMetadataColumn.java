/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.dataentity.metadata.database;

/**
 * A column of a database table as the database describes it.
 */
public class DbMetadataColumn {
    private final String name;
    private final int dbType;

    public DbMetadataColumn(String name, int dbType) {
        this.name = name;
        this.dbType = dbType;
    }

    public String getName() {
        return name;
    }

    public int getDbType() {
        return dbType;
    }
}
