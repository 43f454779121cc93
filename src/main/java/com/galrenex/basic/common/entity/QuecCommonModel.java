/*
 * Collects array values by code in insertion order and renders them as an array of one-key
 * objects.
 */
package com.galrenex.basic.common.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Builds a control payload: one single-key object per code, e.g. [{"code": value}]. */
public class QuecCommonModel {
    /**
     * A repeated code replaces its value but keeps its first position; e.g. a=[1], b=[2], a=[3]
     * gives [{"a":[3]},{"b":[2]}].
     */
    private final Map<String, JsonElement> values = new LinkedHashMap<>();

    public QuecCommonModel withJsonElement(String code, JsonArray value) {
        values.put(code, value);
        return this;
    }

    public JsonArray toJsonArray() {
        JsonArray array = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
            JsonObject item = new JsonObject();
            item.add(entry.getKey(), entry.getValue());
            array.add(item);
        }
        return array;
    }
}
