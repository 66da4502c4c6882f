/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.orm.query;

/**
 * A condition on a property of an entity: property, operator and value.
 */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public String getCp() {
        return cp;
    }

    public Object getValue() {
        return value;
    }
}
