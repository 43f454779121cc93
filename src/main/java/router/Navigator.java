package router;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/** Opens system pages the device screens send the user to. */
public class Navigator {
    private static final Navigator INSTANCE = new Navigator();

    public static Navigator getInstance() {
        return INSTANCE;
    }

    /** The phone's Wi-Fi settings, where the device's network can be checked; requestCode 0 asks no result. */
    public void openDeviceWifi(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
