package network;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's own IPv4 address on the Wi-Fi LAN. The system property "quec.lan.ip" sets it
 * instead (the start command and tests point the LAN at this machine with it).
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static String getLocalIpAddress(Context context) {
        String configured = System.getProperty("quec.lan.ip");
        if (configured != null && !configured.isEmpty()) {
            return configured;
        }
        if (context == null) {
            return null;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (info == null) {
            return null;
        }
        int ip = info.getIpAddress();
        if (ip == 0) {
            return null;
        }
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }
}
