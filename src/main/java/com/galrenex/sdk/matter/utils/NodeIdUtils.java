package com.galrenex.sdk.matter.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Hands out the node ids of this phone's fabric: one new id per commissioning, kept across runs. */
public final class NodeIdUtils {
    private static final String PREFS = "quec_matter_node_ids";
    private static final String KEY = "next_node_id";

    private NodeIdUtils() {
    }

    public static synchronized long getNextAvailableId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long id = prefs.getLong(KEY, 1L);
        prefs.edit().putLong(KEY, id + 1).apply();
        return id;
    }
}
