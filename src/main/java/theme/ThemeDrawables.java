package theme;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** Drawables of the app theme. */
public final class ThemeDrawables {
    private ThemeDrawables() {
    }

    /** The light theme's page background behind the home title bar. */
    public static Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.rgb(235, 240, 250));
    }
}
