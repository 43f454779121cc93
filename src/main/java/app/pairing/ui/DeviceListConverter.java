package app.pairing.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.galrenex.app.smart_home_sdk.bean.DeviceInfo;
import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.business.smart.config.device.bean.SsidBean;
import com.galrenex.sdk.smart.config.api.bean.DeviceBean;
import com.galrenex.sdk.smart.config.utils.DeviceNameUtils;

import java.util.ArrayList;
import java.util.List;

import model.BleDevice;
import model.PairingItem;
import storage.KeyValueStore;
import util.LocationUtils;

/**
 * Turns the pairing lists into what the next screen or the cloud takes, and keeps the Wi-Fi
 * credentials used for pairing (the last SSID and the password of each SSID).
 */
public final class DeviceListConverter {
    static final String KEY_SKIP_PERMISSION = "quec_smart_config_skip_permission";
    /** Bind state of a Matter device the cloud has bound. */
    private static final int MATTER_BOUND = 111;

    private DeviceListConverter() {
    }

    /** Rows of the edit screen for freshly added devices, placed in the given family and room. */
    public static List<DeviceInfo> convert(String familyId, String zoomId, List<DeviceBean> devices) {
        List<DeviceInfo> list = new ArrayList<>();
        for (DeviceBean bean : devices) {
            DeviceInfo info = new DeviceInfo();
            info.setFid(familyId);
            info.setPk(bean.getProductKey());
            info.setDk(bean.getDeviceKey());
            info.setDeviceName(bean.getName());
            info.setOldFrid(zoomId);
            info.setNewFrid(zoomId);
            list.add(info);
        }
        return list;
    }

    /** The Matter devices the cloud bound, to edit after commissioning. */
    public static ArrayList<DeviceBean> convert(List<DeviceBean> devices) {
        ArrayList<DeviceBean> list = new ArrayList<>();
        for (DeviceBean bean : devices) {
            if (bean.getDeviceBindState() == MATTER_BOUND) {
                list.add(bean);
            }
        }
        return list;
    }

    /** The paired devices of a search, as rows the family batch save takes. */
    public static List<DeviceInfo> convertDevices(String familyId, String roomId, List<PairingItem> items) {
        return convert(familyId, roomId, toSerializableList(items));
    }

    /** The rows that paired and were bound. */
    public static List<PairingItem> toPairingItems(List<PairingItem> items) {
        List<PairingItem> list = new ArrayList<>();
        if (items != null) {
            for (PairingItem item : items) {
                if (item.isSuccess()) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public static List<PairingItem> copyDevices(List<PairingItem> items) {
        return toPairingItems(items);
    }

    /** Paired rows as the beans the edit screen reads from its bundle. */
    public static ArrayList<DeviceBean> toSerializableList(List<PairingItem> items) {
        ArrayList<DeviceBean> list = new ArrayList<>();
        for (PairingItem item : items) {
            BleDevice device = item.getPairDeviceBean();
            DeviceBean bean = new DeviceBean();
            bean.setProductKey(device.getProductKey());
            bean.setDeviceKey(device.getDeviceKey());
            bean.setName(device.getDeviceName());
            bean.setDeviceImage(device.getProductLogo());
            bean.setDeviceBindModel(device.getBindingMode());
            list.add(bean);
        }
        return list;
    }

    /** Whether a row is left that was neither paired nor is pairing now. */
    public static boolean hasBindableDevice(List<PairingItem> items) {
        for (PairingItem item : items) {
            if (item.getPairStatus() != 1 && !item.isSuccess() && !item.getPairDeviceBean().isExistingDevice()) {
                return true;
            }
        }
        return false;
    }

    /** Whether a row is still pairing. */
    public static boolean hasPendingConfig(List<PairingItem> items) {
        for (PairingItem item : items) {
            if (item.getPairStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    /** Whether no row has been paired yet, so the list only shows what the scan found. */
    public static boolean isScanOnly(List<PairingItem> items) {
        for (PairingItem item : items) {
            if (item.getPairStatus() != 0) {
                return false;
            }
        }
        return true;
    }

    public static String getDeviceKeySuffix(String dk) {
        return DeviceNameUtils.nameSuffix(dk);
    }

    /** The SSID the phone is connected to, "" when none or unknown. */
    public static String getWifiSsid(Activity activity) {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** Whether the phone's location service is on. */
    public static boolean isLocationEnabled() {
        return EnvChecker.isLocationEnabled(QuecBaseApp.getInstance());
    }

    /** Whether the app holds the location permission. */
    public static boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(QuecBaseApp.getInstance(),
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean loadSkipFlag() {
        return KeyValueStore.getInstance().get(KEY_SKIP_PERMISSION, false);
    }

    public static void saveWifi(SsidBean bean) {
        LocationUtils.saveWifiCredentials(bean);
    }

    public static void save(SsidBean bean) {
        saveWifi(bean);
    }

    public static void saveSsid(SsidBean bean) {
        saveWifi(bean);
    }

    /** The password last used with this SSID, "" when none. */
    public static String getSavedPassword(String ssid) {
        return LocationUtils.savedPassword(ssid);
    }
}
