/*
 * Converts dp to pixels and reads dimensions through the app instance's resources, so callers need
 * no context of their own.
 */
package com.galrenex.basic.common.utils;

import android.util.TypedValue;

import com.galrenex.basic.common.base.QuecBaseApp;

/** Sizes in pixels of the app's display. */
public final class SizeUtils {
    private SizeUtils() {
    }

    public static int dp2px(float dp) {
        // Rounded to the nearest pixel: 1.5 dp at density 2.0 gives 3.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                QuecBaseApp.getInstance().getResources().getDisplayMetrics()));
    }

    public static float getDimension(int resId) {
        return QuecBaseApp.getInstance().getResources().getDimension(resId);
    }
}
