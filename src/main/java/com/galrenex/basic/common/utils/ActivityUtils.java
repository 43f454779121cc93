package com.galrenex.basic.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Activity state checks.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** True when the context is (or wraps) an activity that is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) c;
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
