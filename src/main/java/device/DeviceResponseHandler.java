/*
 * Parses LAN discovery replies and keeps two process-wide maps keyed by the channel id productKey
 * + "_" + deviceKey. One holds the TCP address, the other the encryption type when the reply gives
 * one. handle fills both maps and reports the device, and getAddress and getEncryptType read them
 * later for the same id; for example, "p1" and "d1" give the id "p1_d1".
 */
package device;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ttlv.model.TTLVData;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.udp.DeviceCallback;

/**
 * Turns a LAN discovery reply (cmd 28721: 1 product key, 2 device key, 3 IP, 4 TCP port,
 * 5 encryption type) into a device and remembers where its TCP channel listens.
 */
public final class DeviceResponseHandler {
    /**
     * Concurrent maps let handle write while lookups read. Entries are not removed, so a device
     * found again overwrites its address.
     */
    private static final Map<String, InetSocketAddress> addresses = new ConcurrentHashMap<>();
    private static final Map<String, String> encryptTypes = new ConcurrentHashMap<>();

    private DeviceResponseHandler() {
    }

    public static void handle(QuecTtlvCommandModel model, DeviceCallback callback) {
        String pk = text(model, 1);
        String dk = text(model, 2);
        String ip = text(model, 3);
        Object port = value(model, 4);
        // A missing product key, device key or IP, or a port that is not a Number, drops the reply
        // with no callback. For example, a port of 8080 as an Integer passes, while "8080" as a
        // string does not.
        if (pk == null || dk == null || ip == null || !(port instanceof Number)) {
            return;
        }
        QuecDeviceModel device = new QuecDeviceModel();
        device.setProductKey(pk);
        device.setDeviceKey(dk);
        addresses.put(pk + "_" + dk, new InetSocketAddress(ip, ((Number) port).intValue()));
        String encryptType = text(model, 5);
        // When field 5 is absent, the earlier encryption type for this id stays in place.
        if (encryptType != null) {
            encryptTypes.put(pk + "_" + dk, encryptType);
        }
        if (callback != null) {
            callback.onDeviceFound(device);
        }
    }

    public static InetSocketAddress getAddress(String channelId) {
        return addresses.get(channelId);
    }

    public static String getEncryptType(String channelId) {
        return encryptTypes.get(channelId);
    }

    private static Object value(QuecTtlvCommandModel model, int id) {
        if (model.getPayloads() == null) {
            return null;
        }
        // The first payload with the id wins. A reply with no payloads yields null for every
        // field.
        for (TTLVData<?> item : model.getPayloads()) {
            if (item.getId() == id) {
                return item.getData();
            }
        }
        return null;
    }

    private static String text(QuecTtlvCommandModel model, int id) {
        Object v = value(model, id);
        return v == null ? null : v.toString();
    }
}
