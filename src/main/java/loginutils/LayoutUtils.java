package loginutils;

import android.app.Activity;
import android.view.View;

import com.galrenex.basic.common.utils.BarUtils;

/** Layout helpers of the login screen. */
public final class LayoutUtils {
    private LayoutUtils() {
    }

    /** Moves the top bar below the (transparent) status bar. */
    public static void adjustLayout(Activity activity, View topBar) {
        topBar.setPadding(topBar.getPaddingLeft(), topBar.getPaddingTop() + BarUtils.getStatusBarHeight(),
                topBar.getPaddingRight(), topBar.getPaddingBottom());
    }
}
