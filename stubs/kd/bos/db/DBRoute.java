/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.db;

/**
 * A route to a database by key. Every route reaches the one database that the setting
 * datamodel.db.url names.
 */
public final class DBRoute {
    public static final DBRoute meta = new DBRoute("sys.meta");
    private final String routeKey;

    private DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public static DBRoute of(String routeKey) {
        return new DBRoute(routeKey);
    }

    public String getRouteKey() {
        return routeKey;
    }
}
