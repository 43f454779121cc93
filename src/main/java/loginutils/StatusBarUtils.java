package loginutils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galrenex.basic.common.utils.BarUtils;

/** Status-bar handling of the account screens, which draw under a transparent status bar. */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static void setTransparent(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Transparent status bar, with the title bar pushed below it. */
    public static void adjustStatusBar(Activity activity, View titleBar) {
        setTransparent(activity.getWindow());
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + BarUtils.getStatusBarHeight(),
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }
}
