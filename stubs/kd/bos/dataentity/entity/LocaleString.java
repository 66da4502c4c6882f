/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.dataentity.entity;

import java.util.HashMap;

/**
 * A text in several languages, keyed by language id (zh_CN, en_US, ...).
 */
public class LocaleString extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;
    public static final String DEFAULT_LANGUAGE = "zh_CN";

    public LocaleString() {
    }

    /**
     * A text in the default language.
     */
    public LocaleString(String value) {
        put(DEFAULT_LANGUAGE, value);
    }

    public String getItem(String lcid) {
        return get(lcid);
    }


    /**
     * The text of the default language, else of any language, else null.
     */
    public String getLocaleValue() {
        String value = get(DEFAULT_LANGUAGE);
        if (value == null) {
            value = values().stream().filter(v -> v != null).findFirst().orElse(null);
        }
        return value;
    }
}
