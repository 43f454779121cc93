/*
 * Converts in both directions between org.json values and React Native bridge maps and arrays.
 * Both methods are static and keep no state between calls.
 */
package rnbridge;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import converter.JsonConverter;

/**
 * JSON to and from the bridge's maps and arrays.
 */
public final class ReadableJsonUtils {
    private ReadableJsonUtils() {
    }

    public static WritableArray toWritableArray(JSONArray json) throws JSONException {
        return JsonConverter.toWritableArray(json);
    }

    public static JSONObject toJsonObject(ReadableMap map) {
        // toHashMap first gives the map's entries as plain Java values, which JSONObject then
        // takes as its entries.
        return new JSONObject(map.toHashMap());
    }
}
