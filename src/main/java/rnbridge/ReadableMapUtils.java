package rnbridge;

import com.facebook.react.bridge.ReadableMap;

/**
 * Reads of a JS params map with a default for a missing (or null) key.
 */
public final class ReadableMapUtils {
    private ReadableMapUtils() {
    }

    public static String getString(ReadableMap map, String key, String defaultValue) {
        if (map == null || !map.hasKey(key) || map.isNull(key)) {
            return defaultValue;
        }
        return map.getString(key);
    }

    public static int getInt(ReadableMap map, String key, int defaultValue) {
        if (map == null || !map.hasKey(key) || map.isNull(key)) {
            return defaultValue;
        }
        return map.getInt(key);
    }
}
