/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The applications that the host has registered, by number.
 */
public final class AppMetadataCache {
    private static final Map<String, AppInfo> APPS = new ConcurrentHashMap<>();

    private AppMetadataCache() {
    }

    public static void register(AppInfo appInfo) {
        APPS.put(appInfo.getNumber(), appInfo);
    }

    public static Map<String, AppInfo> getAllAppInfo() {
        return new LinkedHashMap<>(APPS);
    }
}
