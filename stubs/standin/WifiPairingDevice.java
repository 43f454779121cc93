/*
 * Stand-in for what a BLE device does when it is given Wi-Fi (not the app's code): on top of the
 * BLE device stand-in (BleDevice), it answers the app's Wi-Fi commands (see the app's
 * WifiCommands): it lists the networks it sees, tries to join the one it is given against the
 * router it knows (name and password), reports the outcome with an auth code, and once joined
 * reports itself online to the cloud stand-in with that code.
 */
package standin;

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ttlv.model.TTLVData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import cloud.PairingEndpoints;

public final class WifiPairingDevice {
    static final int CMD_WIFI_CONFIG = 0x7101;
    static final int CMD_WIFI_REPORT = 0x7102;
    static final int CMD_GET_AUTH_CODE = 0x7103;
    static final int CMD_WIFI_SCAN = 0x7104;
    /** Ordinals of the app's SmartConfigException.ErrorType. */
    static final int WIFI_PASSWORD_ERROR = 7;
    static final int WIFI_AP_NOT_FOUND = 8;

    public final BleDevice device;
    public final String dk;
    public final String authCode = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    private final String routerSsid;
    private final String routerPwd;
    public volatile String joinedSsid;

    private WifiPairingDevice(BleDevice device, String routerSsid, String routerPwd) {
        this.device = device;
        this.dk = device.mac.replace(":", "").toUpperCase();
        this.routerSsid = routerSsid;
        this.routerPwd = routerPwd;
    }

    /** Makes the device answer the Wi-Fi commands; it knows one router, reachable with this name and password. */
    public static WifiPairingDevice install(BleDevice device, String routerSsid, String routerPwd) {
        WifiPairingDevice w = new WifiPairingDevice(device, routerSsid, routerPwd);
        device.answer(CMD_WIFI_CONFIG, w::onWifiConfig);
        device.answer(CMD_GET_AUTH_CODE, m -> {
            PairingEndpoints.deviceOnline(device.pk, w.dk, w.authCode);
            return Collections.singletonList(new TTLVData<>(1, 3, w.authCode));
        });
        device.answer(CMD_WIFI_SCAN, m -> w.networks());
        return w;
    }

    private List<TTLVData<?>> onWifiConfig(QuecTtlvCommandModel m) {
        String ssid = text(m, 1);
        String pwd = text(m, 2);
        List<TTLVData<?>> report = new ArrayList<>();
        if (!routerSsid.equals(ssid)) {
            report.add(new TTLVData<>(1, 2, (long) WIFI_AP_NOT_FOUND));
        } else if (!routerPwd.equals(pwd)) {
            report.add(new TTLVData<>(1, 2, (long) WIFI_PASSWORD_ERROR));
        } else {
            joinedSsid = ssid;
            PairingEndpoints.deviceOnline(device.pk, dk, authCode);
            report.add(new TTLVData<>(1, 2, 0L));
            report.add(new TTLVData<>(3, 3, authCode));
        }
        device.push(CMD_WIFI_REPORT, report);
        return Collections.emptyList();
    }

    private List<TTLVData<?>> networks() {
        List<TTLVData<?>> fields = new ArrayList<>();
        fields.add(new TTLVData<>(1, 3, routerSsid));
        fields.add(new TTLVData<>(2, 2, -50L));
        fields.add(new TTLVData<>(3, 2, 1L));
        return Collections.singletonList(new TTLVData<>(1, 6, fields));
    }

    private static String text(QuecTtlvCommandModel m, int id) {
        if (m.getPayloads() == null) {
            return null;
        }
        for (TTLVData<?> d : m.getPayloads()) {
            if (d.getId() == id && d.getData() instanceof String) {
                return (String) d.getData();
            }
        }
        return null;
    }
}
