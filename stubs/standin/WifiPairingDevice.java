/*
 * Stand-in for what a BLE device does when it is given Wi-Fi (not the app's code): on top of the
 * BLE device stand-in (BleDevice), it answers the app's Wi-Fi commands (see the app's
 * WifiCommands): it lists the networks it sees, tries to join the one it is given against the
 * routers in its reach (name and password), reports the outcome with an auth code, and once joined
 * reports itself online to the cloud stand-in with that code and the key of its BLE channel's login
 * (asked for its auth code over BLE alone, it reports both too) and is on the MQTT broker (MqttDevice).
 */
package standin;

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ttlv.model.TTLVData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
    /** The key it logs in to its BLE channel with (16 bytes, Base64); the cloud learns it with the auth code. */
    public final String authKey = java.util.Base64.getEncoder().encodeToString(UUID.randomUUID().toString().substring(0, 16).getBytes());
    private final Map<String, String> routers = new LinkedHashMap<>();
    public volatile String joinedSsid;

    private WifiPairingDevice(BleDevice device) {
        this.device = device;
        this.dk = device.mac.replace(":", "").toUpperCase();
    }

    /** Makes the device answer the Wi-Fi commands; a router in its reach has this name and password. */
    public static WifiPairingDevice install(BleDevice device, String routerSsid, String routerPwd) {
        return install(device).router(routerSsid, routerPwd);
    }

    /** Makes the device answer the Wi-Fi commands, with no router in its reach (a BLE-only device gives only its auth code). */
    public static WifiPairingDevice install(BleDevice device) {
        WifiPairingDevice w = new WifiPairingDevice(device);
        device.setAuthKey(w.authKey);
        device.answer(CMD_WIFI_CONFIG, w::onWifiConfig);
        device.answer(CMD_GET_AUTH_CODE, m -> {
            PairingEndpoints.deviceOnline(device.pk, w.dk, w.authCode, w.authKey, w.joinedSsid == null);
            return Collections.singletonList(new TTLVData<>(1, 3, w.authCode));
        });
        device.answer(CMD_WIFI_SCAN, m -> networks(w.routers.keySet()));
        return w;
    }

    /** Another router in its reach, by name and password. */
    public synchronized WifiPairingDevice router(String ssid, String pwd) {
        routers.put(ssid, pwd);
        return this;
    }

    private synchronized List<TTLVData<?>> onWifiConfig(QuecTtlvCommandModel m) {
        String ssid = text(m, 1);
        String pwd = text(m, 2);
        List<TTLVData<?>> report = new ArrayList<>();
        if (!routers.containsKey(ssid)) {
            report.add(new TTLVData<>(1, 2, (long) WIFI_AP_NOT_FOUND));
        } else if (!routers.get(ssid).equals(pwd)) {
            report.add(new TTLVData<>(1, 2, (long) WIFI_PASSWORD_ERROR));
        } else {
            joinedSsid = ssid;
            PairingEndpoints.deviceOnline(device.pk, dk, authCode, authKey, false);
            MqttDevice.online("BLE device " + device.pk + "_" + device.mac, device.pk, dk);
            report.add(new TTLVData<>(1, 2, 0L));
            report.add(new TTLVData<>(3, 3, authCode));
        }
        device.push(CMD_WIFI_REPORT, report);
        return Collections.emptyList();
    }

    /** The answer to a network scan: a struct (1) for each network, with its name (1), signal (2) and encryption (3). */
    static List<TTLVData<?>> networks(Iterable<String> ssids) {
        List<TTLVData<?>> list = new ArrayList<>();
        for (String ssid : ssids) {
            List<TTLVData<?>> fields = new ArrayList<>();
            fields.add(new TTLVData<>(1, 3, ssid));
            fields.add(new TTLVData<>(2, 2, -50L));
            fields.add(new TTLVData<>(3, 2, 1L));
            list.add(new TTLVData<>(1, 6, fields));
        }
        return list;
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
