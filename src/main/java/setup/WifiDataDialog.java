package setup;

import android.view.View;

import com.galrenex.sdk.iot.channel.kit.chanel.bean.DeviceUtils;

/** Helpers of the Wi-Fi switch list: the signal shown for an RSSI, and the "other network" row. */
public final class WifiDataDialog {
    private WifiDataDialog() {
    }

    /** Shows the signal (RSSI in dBm) as the view's opacity, from faint (weak) to full (strong). */
    public static void setSignalStrength(long rssi, View view) {
        int level = rssi >= -55 ? 3 : rssi >= -67 ? 2 : rssi >= -80 ? 1 : 0;
        view.setAlpha(0.4f + 0.2f * level);
    }

    /** The row that lets the user type a hidden network's name. */
    public static DeviceUtils createInputItem() {
        DeviceUtils item = new DeviceUtils();
        item.setSsid("");
        item.setInput(true);
        return item;
    }
}
