/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.entity;

/**
 * An application: its id and its number.
 */
public class AppInfo {
    private final String id;
    private final String number;

    public AppInfo(String id, String number) {
        this.id = id;
        this.number = number;
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }
}
