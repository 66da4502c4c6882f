/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.orm.query;

/**
 * Comparison operators of a filter.
 */
public final class QCP {
    public static final String equals = "=";

    private QCP() {
    }
}
