package app.ble.setup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** The system screens the BLE connect sends the user to. */
public final class SettingsUtils {
    private SettingsUtils() {
    }

    /** The app's own settings screen, where a denied permission can be granted. */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
