/*
 * Makes the status bar transparent and chooses dark or light status-bar icons from the app's
 * dark-mode setting; setupWindow is the same call as init.
 */
package app.pairing.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import com.galrenex.oem.config.utils.QuecDarkModeUtil;

/** Window set-up of the pairing screens: a transparent status bar with icons that suit the theme. */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    public static void init(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // Starts from the current flags so only the light-status-bar bit changes and every other
        // flag the decor carries is kept.
        int flags = decor.getSystemUiVisibility();
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(activity)) {
            // Clearing the bit in dark mode gives light icons over the dark screen; setting it
            // otherwise gives dark icons.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setupWindow(Activity activity) {
        init(activity);
    }
}
