package com.galrenex.business.login.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Drawables of the login screen. */
final class DrawableHelper {
    private DrawableHelper() {
    }

    static final class ColorUtils {
        private ColorUtils() {
        }

        /** A top-to-bottom fade from the first colour at its alpha to the second at its alpha. */
        static Drawable createGradient(int startColor, float startAlpha, int endColor, float endAlpha) {
            return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{withAlpha(startColor, startAlpha), withAlpha(endColor, endAlpha)});
        }

        private static int withAlpha(int color, float alpha) {
            return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
        }
    }
}
