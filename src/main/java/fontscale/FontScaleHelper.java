package fontscale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Keeps the app's text at a fixed font scale, whatever the system's setting.
 */
public final class FontScaleHelper {

    private FontScaleHelper() {
    }

    /** A context whose configuration has the font scale. */
    public static Context wrapContext(Context base, float fontScale) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        if (config.fontScale == fontScale) {
            return base;
        }
        config.fontScale = fontScale;
        return base.createConfigurationContext(config);
    }

    /** The resources, with the font scale set in their configuration. */
    @SuppressWarnings("deprecation")
    public static Resources applyFontScale(Context context, Resources resources, float fontScale) {
        Configuration config = resources.getConfiguration();
        if (config.fontScale != fontScale) {
            config.fontScale = fontScale;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }
}
