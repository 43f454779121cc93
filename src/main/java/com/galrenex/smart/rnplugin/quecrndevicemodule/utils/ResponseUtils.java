/*
 * Turns backend results into React Native promise outcomes. resolveResult wraps a QuecResult's
 * data in a Content object, serialises it to JSON and passes the parsed object to toWritableMap,
 * so JS receives a map whose only key is data. resolveJsonString does the same for a raw JSON
 * reply, treating code 200 as success. Other codes go through rejectWithError, which asks the view
 * model for the message, and any exception rejects with code -2. Both resolvers return whether the
 * promise was resolved.
 */
package com.galrenex.smart.rnplugin.quecrndevicemodule.utils;

import logging.Logger;

import converter.JsonConverter;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.galrenex.basic.common.entity.QuecBaseModel;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUtils {

    /**
     * Rejects with the numeric code as text, so 5557 becomes "5557", and with the message the view
     * model returns for that code and msg.
     */
    public static void rejectWithError(Promise promise, int code, String msg, QuecBaseViewModel viewModel) {
        promise.reject(String.valueOf(code), viewModel.getErrorMessage(code, msg));
    }

    /**
     * Parses the text as a top-level JSON array, so an object or malformed text throws
     * JSONException to the caller.
     */
    public static WritableArray toWritableArray(String jsonString) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonString);
        return JsonConverter.toWritableArray(jsonArray);
    }

    /**
     * Copies only the "data" key into the result; a result without data (a call that returns none)
     * gives data null. The value's runtime type picks the bridge slot.
     */
    public static WritableMap toWritableMap(JSONObject jsonObject) throws JSONException {
        WritableMap writable = Arguments.createMap();
        if (!jsonObject.has("data")) {
            writable.putNull("data");
            return writable;
        }

        Object dataObject = jsonObject.get("data");

        if (dataObject instanceof JSONObject) {
            writable.putMap("data", JsonConverter.toWritableMap((JSONObject) dataObject));
        } else if (dataObject instanceof JSONArray) {
            writable.putArray("data", JsonConverter.toWritableArray((JSONArray) dataObject));
        } else if (dataObject instanceof Boolean) {
            writable.putBoolean("data", (Boolean) dataObject);
        } else if (dataObject instanceof Integer) {
            // Integers fit the bridge's int slot as they are.
            writable.putInt("data", (Integer) dataObject);
        } else if (dataObject instanceof Long) {
            // Longs go in as doubles because the bridge map has no long slot, so values beyond
            // 2^53 lose precision.
            writable.putDouble("data", (Long) dataObject);
        } else if (dataObject instanceof Float) {
            writable.putDouble("data", (Float) dataObject);
        } else if (dataObject instanceof Double) {
            writable.putDouble("data", (Double) dataObject);
        } else if (dataObject instanceof String) {
            writable.putString("data", (String) dataObject);
        } else {
            // A JSON null reaches this branch as JSONObject.NULL, whose toString gives the string
            // "null".
            writable.putString("data", dataObject.toString());
        }

        return writable;
    }
    /**
     * Returns true only when the result succeeded and its converted data was resolved. A failed
     * result or a conversion error returns false.
     */
    public static boolean resolveResult(Promise promise, QuecResult<?> result, QuecBaseViewModel viewModel) {
        boolean isSuccess = false;
        try {
            if (result.isSuccess()) {
                Object data = result.getData();
                // Wrapping the data in Content gives the JSON a top-level data key for
                // toWritableMap to find. A bare list or primitive would not parse as a JSONObject.
                JSONObject jsonObject = new JSONObject(JsonUtils.INSTANCE.toJson(new Content(data)));
                promise.resolve(toWritableMap(jsonObject));
                isSuccess = true;

            } else {
                rejectWithError(promise, result.getCode(), result.getMsg(), viewModel);
            }
        } catch (Exception e) {
            Logger.error("ResponseUtils", e);
            // Any exception here, including one from JSON parsing, rejects with code -2 and the
            // exception itself.
            promise.reject(String.valueOf(-2), e);
        }
        return isSuccess;
    }

    /**
     * Expects a JSON object with an integer code. 200 resolves with its data key, and any other
     * code rejects with its msg field. A missing code, or a missing msg on failure, throws and
     * rejects with -2.
     */
    public static boolean resolveJsonString(Promise promise, String json, QuecBaseViewModel viewModel) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt("code");
            if (code == 200) {
                promise.resolve(toWritableMap(jsonObject));
                return true;
            } else {
                String msg = jsonObject.getString("msg");
                rejectWithError(promise, code, msg, viewModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(String.valueOf(-2), e);
        }
        return false;
    }

    /**
     * Single-field wrapper that resolveResult serialises, so the output JSON carries the value
     * under data.
     */
    public static class Content implements QuecBaseModel {
        private Object data;

        public Content() {
        }

        public Object getData() {
            return this.data;
        }

        public void setData(Object mData) {
            this.data = mData;
        }

        public Content(Object mData) {
            this.data = mData;
        }
    }

}
