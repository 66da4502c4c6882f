/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.dao;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.metadata.entity.Entity;
import kd.bos.metadata.entity.EntityMetadata;

/**
 * The sharded tables of the current runtime.
 */
public final class ShardingUtil {
    private static final Set<String> SHARDED = ConcurrentHashMap.newKeySet();

    private ShardingUtil() {
    }

    public static void ensureAdd2CurrentRuntimeShardingConfig(EntityMetadata entityMetadata, Entity<?, ?> entity,
            String tableName, String trackParentTableName) {
        SHARDED.add(tableName.toUpperCase(Locale.ENGLISH));
    }

    public static boolean isSharded(String tableName) {
        return SHARDED.contains(tableName.toUpperCase(Locale.ENGLISH));
    }
}
