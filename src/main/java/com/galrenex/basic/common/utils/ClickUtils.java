package com.galrenex.basic.common.utils;

import android.os.SystemClock;

/**
 * Debounce of taps: a second tap within {@link #INTERVAL_MS} counts as a fast (repeated) click.
 */
public final class ClickUtils {

    public static final long INTERVAL_MS = 500;

    private static long lastClickTime;
    private static int lastClickId = -1;

    private ClickUtils() {
    }

    /** True when any tap came less than the interval ago; records this tap otherwise. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        lastClickId = -1;
        return false;
    }

    /** True when the same view was tapped less than the interval ago; records this tap otherwise. */
    public static synchronized boolean isFastClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        if (viewId == lastClickId && lastClickTime != 0 && now - lastClickTime < INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        lastClickId = viewId;
        return false;
    }
}
