/*
 * Converts dp with the system Resources, which need no context, and reads screen size and
 * dimensions in pixels.
 */
package com.galrenex.basic.common.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen sizes and units.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Pixels of the dp value. */
    public static int dp(float dp) {
        // Rounded to the nearest pixel: 1.5 dp at density 2.0 gives 3.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float getDimenPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
