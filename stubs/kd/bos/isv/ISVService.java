/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.isv;

/**
 * The current developer (ISV), from the setting datamodel.isv that the host sets.
 */
public final class ISVService {
    public static final String ISV_SETTING = "datamodel.isv";

    private ISVService() {
    }

    public static ISVInfo getISVInfo() {
        String isv = System.getProperty(ISV_SETTING);
        if (isv == null || isv.isBlank()) {
            throw new IllegalStateException("setting " + ISV_SETTING + " is not set");
        }
        return new ISVInfo(isv.trim());
    }

    /**
     * One developer, by id.
     */
    public static final class ISVInfo {
        private final String id;

        ISVInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
