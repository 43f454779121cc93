package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.business.smart.config.device.bean.DeviceState;
import com.galrenex.business.smart.config.device.bean.SsidBean;
import com.galrenex.sdk.smart.config.api.bean.DeviceBean;

import java.util.List;

import storage.KeyValueStore;

/**
 * Helpers of the Matter pairing list (its rows' states) and the Wi-Fi credentials kept for
 * pairing: the last SSID and the password used with each SSID.
 */
public final class LocationUtils {
    static final String KEY_LAST_SSID = "quec_smart_config_last_ssid";
    static final String KEY_PWD_PREFIX = "quec_smart_config_pwd_";
    /** Bind state of a device the cloud has bound, and the failed states. */
    private static final int BOUND = 111;

    private LocationUtils() {
    }

    public static boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) QuecBaseApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager == null ? null : manager.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : manager.getNetworkCapabilities(network);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static void saveWifiCredentials(SsidBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getSsid())) {
            return;
        }
        KeyValueStore.getInstance().putString(KEY_LAST_SSID, bean.getSsid());
        KeyValueStore.getInstance().putString(KEY_PWD_PREFIX + bean.getSsid(), bean.getPwd() == null ? "" : bean.getPwd());
    }

    /** The password last used with this SSID, "" when none. */
    public static String savedPassword(String ssid) {
        return KeyValueStore.getInstance().getString(KEY_PWD_PREFIX + ssid, "");
    }

    /** Ends every row still running: their per-device timers are stopped. */
    public static void releaseDeviceStates(List<DeviceState> states) {
        for (DeviceState state : states) {
            state.setEnd(true);
            if (state.getDeviceBean() != null) {
                app.smartconfig.ConfigTimerManager.INSTANCE.clearTimer(state.getDeviceBean());
            }
        }
    }

    /** The index in states of the row at this list position, -1 when none. */
    public static int indexOfPosition(int position, List<DeviceState> states) {
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i).getPosition() == position) {
                return i;
            }
        }
        return -1;
    }

    /** How many devices of the list the cloud has bound. */
    public static int countBound(List<DeviceBean> devices) {
        int bound = 0;
        for (DeviceBean bean : devices) {
            if (bean.getDeviceBindState() == BOUND) {
                bound++;
            }
        }
        return bound;
    }

    /** Whether every row has ended. */
    public static boolean isAllFinished(List<DeviceState> states) {
        for (DeviceState state : states) {
            if (!state.isEnd()) {
                return false;
            }
        }
        return true;
    }
}
