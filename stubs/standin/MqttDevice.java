/*
 * Stand-in for a device's side of the cloud channel (not the app's code): a device stand-in that has joined a
 * router (a BLE device given Wi-Fi, the LAN device, a Matter device whose product has the cloud channel) is on
 * the MQTT broker of the setting cloud.mqttUrl as a platform's device is, as client "qd{pk}{dk}". It says it is
 * online on "q/2/d/qd{pk}{dk}/onl_" (ONLINE, kept by the broker) and takes the TTLV commands that the app
 * publishes to "q/2/c/qd{pk}{dk}/cmd_" or "raw_": a write of data points (0x13) is printed, acknowledged on
 * ".../ack_" (SENDACK, the write's packet id as msgId) and reported on ".../bus_" (TSL_REPORT, the values by the
 * codes of the product's thing model in the cloud stand-in, as the platform turns them into text).
 * One client a device: online() again with the same keys (a LAN device that is a paired BLE device) keeps it.
 */
package standin;

import com.galrenex.basic.common.utils.ttlv.DecodeTools;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ttlv.model.TTLVData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cloud.PairingEndpoints;
import decoder.DecodeListener;

public final class MqttDevice {
    private static final Map<String, MqttDevice> ON_BROKER = new ConcurrentHashMap<>();
    private final String name;
    private final String pk;
    private final String dk;
    private MqttAsyncClient client;

    private MqttDevice(String name, String pk, String dk) {
        this.name = name;
        this.pk = pk;
        this.dk = dk;
    }

    /** The device [name] (as it prints itself) with these keys comes on the broker, if there is one. */
    public static void online(String name, String pk, String dk) {
        String url = System.getProperty("cloud.mqttUrl");
        if (url != null) {
            ON_BROKER.computeIfAbsent(pk + "_" + dk, k -> new MqttDevice(name, pk, dk).connect(url));
        }
    }

    /** The device with these keys leaves the broker. */
    public static void offline(String pk, String dk) {
        MqttDevice d = ON_BROKER.remove(pk + "_" + dk);
        try {
            if (d != null && d.client != null) {
                d.client.disconnect().waitForCompletion();
                d.client.close();
            }
        } catch (Exception ignored) {
        }
    }

    private MqttDevice connect(String url) {
        String id = "qd" + pk + dk;
        try {
            // asynchronous: an answer published while a message is handled does not wait on the handling
            client = new MqttAsyncClient(url, id, new MemoryPersistence());
            client.connect().waitForCompletion();
            client.subscribe("q/2/c/" + id + "/#", 0, (topic, message) -> {
                if (topic.endsWith("/cmd_") || topic.endsWith("/raw_")) {
                    new DecodeTools().decode(message.getPayload(), new DecodeListener() {
                        @Override
                        public void onCommand(QuecTtlvCommandModel command) {
                            answer(command);
                        }
                    });
                }
            }).waitForCompletion();
            publish("onl_", "{\"type\":\"ONLINE\",\"data\":{\"value\":\"1\"}}", 1, true);
        } catch (Exception e) {
            System.out.println("[" + name + "] not on the MQTT broker: " + e);
        }
        return this;
    }

    private void answer(QuecTtlvCommandModel command) {
        if (command.getCmd() != 0x13) {
            return;
        }
        JsonObject kv = new JsonObject();
        for (TTLVData<?> item : command.getPayloads()) {
            System.out.println("[" + name + "] over the cloud: " + item.getId() + "=" + item.getData());
            String code = PairingEndpoints.propertyCode(pk, item.getId());
            if (code != null) {
                kv.add(code, new Gson().toJsonTree(item.getData()));
            }
        }
        publish("ack_", "{\"type\":\"SENDACK\",\"msgId\":" + command.getPacketID() + "}", 0, false);
        publish("bus_", "{\"type\":\"TSL_REPORT\",\"data\":{\"kv\":" + kv + "}}", 0, false);
    }

    private void publish(String kind, String json, int qos, boolean retained) {
        try {
            client.publish("q/2/d/qd" + pk + dk + "/" + kind, json.getBytes(StandardCharsets.UTF_8), qos, retained);
        } catch (Exception e) {
            System.out.println("[" + name + "] could not publish on " + kind + ": " + e);
        }
    }
}
