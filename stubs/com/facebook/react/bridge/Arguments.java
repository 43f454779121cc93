/* Stand-in for React Native (com.facebook.react:react-android, old architecture), which no registry serves at a
 * version this app can use: the members the app calls, in plain Java. There is no JavaScript runtime. */
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() { return new JavaOnlyMap(); }

    public static WritableArray createArray() { return new JavaOnlyArray(); }

    /** Bundle values: booleans, numbers, strings, nested bundles and lists. */
    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        for (String key : bundle.keySet()) {
            put(map, key, bundle.get(key));
        }
        return map;
    }

    public static WritableMap makeNativeMap(Map<String, Object> values) {
        WritableMap map = createMap();
        if (values != null) {
            for (Map.Entry<String, Object> e : values.entrySet()) put(map, e.getKey(), e.getValue());
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static void put(WritableMap map, String key, Object v) {
        if (v == null) map.putNull(key);
        else if (v instanceof Boolean) map.putBoolean(key, (Boolean) v);
        else if (v instanceof Number) map.putDouble(key, ((Number) v).doubleValue());
        else if (v instanceof Bundle) map.putMap(key, fromBundle((Bundle) v));
        else if (v instanceof Map) map.putMap(key, makeNativeMap((Map<String, Object>) v));
        else if (v instanceof List) {
            WritableArray array = createArray();
            for (Object item : (List<Object>) v) {
                if (item == null) array.pushNull();
                else if (item instanceof Boolean) array.pushBoolean((Boolean) item);
                else if (item instanceof Number) array.pushDouble(((Number) item).doubleValue());
                else if (item instanceof Map) array.pushMap(makeNativeMap((Map<String, Object>) item));
                else array.pushString(String.valueOf(item));
            }
            map.putArray(key, array);
        } else map.putString(key, String.valueOf(v));
    }
}
