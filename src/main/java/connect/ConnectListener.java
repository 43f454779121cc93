/*
 * Collects, through setters, the parameters of the Wi-Fi list screen. onConnected then starts that
 * activity by class name and passes them along as extras. The setters may run in any order before
 * onConnected. Any string not set goes as a null extra, and the flag goes as false.
 */
package connect;

import android.content.Context;
import android.content.Intent;

/**
 * The Wi-Fi list screen a BLE connect was asked from, by its parameters: once the channel is up,
 * onConnected opens that screen again with them.
 */
public class ConnectListener {
    private Context context;
    private String productKey;
    private String deviceKey;
    private String oldSsid;
    private String signal_strength;
    private boolean supportOnlineWiFiScan;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setOldSsid(String oldSsid) {
        this.oldSsid = oldSsid;
    }

    public void setSignal_strength(String signal_strength) {
        this.signal_strength = signal_strength;
    }

    public void setSupportOnlineWiFiScan(boolean supportOnlineWiFiScan) {
        this.supportOnlineWiFiScan = supportOnlineWiFiScan;
    }

    public void onConnected() {
        // Without a context nothing is started, so setContext has to run first.
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        // The activity is named by a string, so this class needs no compile-time link to its
        // module. A wrong name fails only when startActivity runs.
        intent.setClassName(context, "com.galrenex.business.wifiSwitch.module.ui.activity.QuecDeviceWifiListActivity");
        intent.putExtra("productKey", productKey);
        intent.putExtra("deviceKey", deviceKey);
        intent.putExtra("oldSsid", oldSsid);
        intent.putExtra("signal_strength", signal_strength);
        intent.putExtra("supportOnlineWiFiScan", supportOnlineWiFiScan);
        context.startActivity(intent);
    }
}
