package router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import storage.KeyValueStore;

/**
 * Opens what a scanned code names: a device code the add-device screen, a Matter code the Matter
 * commissioning screen, a link the browser; a Wi-Fi code keeps its credentials for the next pairing.
 */
public class ScanResultRouter {
    private static final String ADD_DEVICE = "com.galrenex.business.smart.config.device.add.DeviceAddActivity";
    private static final String MATTER = "com.galrenex.business.smart.config.device.matter.DeviceSearchMatterActivity";
    /** Where the pairing screens keep Wi-Fi credentials (see util.LocationUtils). */
    private static final String KEY_LAST_SSID = "quec_smart_config_last_ssid";
    private static final String KEY_PWD_PREFIX = "quec_smart_config_pwd_";
    private static final ScanResultRouter INSTANCE = new ScanResultRouter();

    public static ScanResultRouter getInstance() {
        return INSTANCE;
    }

    /** A share code adds the shared device; any other code is a serial number. */
    public void routeDevice(Activity activity, String code) {
        Intent intent = new Intent().setClassName(activity, ADD_DEVICE);
        if (code.startsWith("share_")) {
            intent.putExtra("share_code", code).putExtra("add_device_type", 3);
        } else {
            intent.putExtra("sn", code).putExtra("add_device_type", 4);
        }
        activity.startActivity(intent);
    }

    public void routeWifi(Activity activity, String ssid, String password) {
        KeyValueStore.getInstance().putString(KEY_LAST_SSID, ssid);
        KeyValueStore.getInstance().putString(KEY_PWD_PREFIX + ssid, password);
    }

    public void routeUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void routeMatter(Activity activity, String code) {
        activity.startActivity(new Intent().setClassName(activity, MATTER).putExtra("matter_code", code));
    }
}
