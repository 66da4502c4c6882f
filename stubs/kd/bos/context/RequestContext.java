/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.context;

/**
 * The current request: its user, from the setting datamodel.user.id that the host sets.
 */
public final class RequestContext {
    public static final String USER_ID_SETTING = "datamodel.user.id";
    private final String userId;

    private RequestContext(String userId) {
        this.userId = userId;
    }

    public static RequestContext get() {
        String userId = System.getProperty(USER_ID_SETTING);
        if (userId == null || userId.isBlank()) {
            throw new IllegalStateException("setting " + USER_ID_SETTING + " is not set");
        }
        return new RequestContext(userId.trim());
    }

    public long getCurrUserId() {
        return Long.parseLong(userId);
    }

    public String getUserId() {
        return userId;
    }
}
