package color;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.galrenex.basic.common.utils.ColorUtil;
import com.galrenex.ui.config.R;

/**
 * Colour arithmetic and the drawables built from the app's palette.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** The colour with the alpha (0..1) in place of its own. */
    public static int applyAlpha(float alpha, int color) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** The toolbar's background: the brand colour fading into the page. */
    public static Drawable getToolbarDrawable() {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{applyAlpha(0.15f, ColorUtil.getColor(R.color.M0)), ColorUtil.getColor(R.color.B2)});
    }

    /** The colour with its alpha set to [percent] (0-100) of opaque. */
    public static int colorWithAlpha(float percent, int color) {
        return applyAlpha(percent / 100f, color);
    }
}
