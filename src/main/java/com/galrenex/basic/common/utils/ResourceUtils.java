package com.galrenex.basic.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.galrenex.basic.common.base.QuecBaseApp;

/**
 * The app's resources looked up by name.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    private static int id(String name, String type) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        Context c = QuecBaseApp.getInstance();
        return c.getResources().getIdentifier(name, type, c.getPackageName());
    }

    /** The string resource of the name, 0 when there is none. */
    public static int getStringId(String name) {
        return id(name, "string");
    }

    /** The mipmap resource of the name, 0 when there is none. */
    public static int getMipmapId(String name) {
        return id(name, "mipmap");
    }

    public static Drawable getDrawable(int resId) {
        return resId == 0 ? null : ContextCompat.getDrawable(QuecBaseApp.getInstance(), resId);
    }

    public static float getDimension(int resId) {
        return QuecBaseApp.getInstance().getResources().getDimension(resId);
    }
}
