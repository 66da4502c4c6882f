/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.dataentity.serialization;

import com.google.gson.Gson;

/**
 * JSON text of an object, written by Gson.
 */
public final class SerializationUtils {
    private SerializationUtils() {
    }

    public static String toJsonString(Object value) {
        return new Gson().toJson(value);
    }
}
