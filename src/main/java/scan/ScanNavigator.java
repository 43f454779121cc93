package scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the scan screen. Without a title or tip its result is routed as a code (device, Wi-Fi,
 * link, Matter); with them the screen only hands the text back to the ScanManager's listener.
 */
public class ScanNavigator {
    private static final String SCAN = "com.galrenex.business.scan.code.activity.QuecScanCodeActivity";
    private static final ScanNavigator INSTANCE = new ScanNavigator();

    public static ScanNavigator getInstance() {
        return INSTANCE;
    }

    public void openScan(Context context, String title, String tip) {
        Intent intent = new Intent().setClassName(context, SCAN);
        if (title != null || tip != null) {
            intent.putExtra("INTENT_EXTRA_KEY_SCAN_IS_FILTER", false)
                    .putExtra("INTENT_EXTRA_KEY_SCAN_TITLE", title)
                    .putExtra("INTENT_EXTRA_KEY_SCAN_TIP", tip);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void openScan(Activity activity) {
        openScan(activity, null, null);
    }
}
