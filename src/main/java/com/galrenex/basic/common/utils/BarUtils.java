/*
 * Reads system bar sizes from the framework's own dimension resources and changes the bar
 * appearance through the activity's window. The heights are in pixels and fall back to 0.
 */
package com.galrenex.basic.common.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;

/**
 * The status and navigation bars.
 */
public final class BarUtils {

    private BarUtils() {
    }

    /**
     * getIdentifier returns 0 when the framework has no dimen by that name, and this method then
     * returns 0 pixels.
     */
    private static int systemDimen(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight() {
        return systemDimen("status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return systemDimen("navigation_bar_height");
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** Dark status-bar icons, for a light background. */
    public static void setStatusBarLightMode(Activity activity) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // OR adds the light flag and keeps the other visibility flags, and nothing in this class
        // clears it again.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
