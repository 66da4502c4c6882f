/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.dataentity.metadata;

/**
 * An entity type: its name, the table that stores it (alias) and that table's route key.
 */
public interface IDataEntityType {
    String getName();

    String getAlias();

    String getDBRouteKey();

    Object createInstance();
}
