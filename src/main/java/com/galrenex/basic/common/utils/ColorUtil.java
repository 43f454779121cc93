/*
 * Resolves a colour resource to an ARGB int against the application context from QuecBaseApp.
 */
package com.galrenex.basic.common.utils;

import androidx.core.content.ContextCompat;

import com.galrenex.basic.common.base.QuecBaseApp;

/**
 * Colours of the app's resources.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(QuecBaseApp.getInstance(), colorRes);
    }
}
