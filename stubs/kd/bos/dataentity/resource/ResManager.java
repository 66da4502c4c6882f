/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.dataentity.resource;

/**
 * Localized texts; this stand-in has only the texts written in the code.
 */
public final class ResManager {
    private ResManager() {
    }

    /**
     * The given text, formatted with the arguments when there are any.
     */
    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return args.length == 0 ? text : String.format(text, args);
    }
}
