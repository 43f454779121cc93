package com.galrenex.basic.common.utils;

import android.content.Context;

/** Whether a Context can still show a dialog: it must be (or wrap) an activity that is alive. */
public final class ContextUtils {

    private ContextUtils() {
    }

    public static boolean isContextValid(Context context) {
        return context != null && ActivityUtils.isActivityAlive(context);
    }
}
