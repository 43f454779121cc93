/*
 * Runs the app's cloud channel against a real MQTT broker process on a free local port, with a
 * separate Paho client playing the device's cloud side. The broker starts once per class, and its
 * port sits in a static field that feeds ServerConfig.southWsUrl. The test moves through a fixed
 * order: start the channel, push the device online, write a data point, then ack it. Each stage
 * waits on a blocking queue filled by a listener or subscriber callback, with a timeout, so a lost
 * message fails the test instead of hanging it.
 */
package com.galrenex.sdk.iot.channel.kit.chanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.ttlv.DecodeTools;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.sdk.iot.channel.kit.constaint.ChannelType;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelTypeMask;
import com.galrenex.sdk.iot.channel.kit.constaint.SendMode;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.callback.DeviceChannelManager;
import app.session.ServerConfig;
import app.session.UserSession;
import callback.ResultCallback;
import decoder.DecodeListener;
import kotlin.Unit;
import storage.KeyValueStore;

/**
 * The cloud channel through a real broker (mosquitto): the device list's channels subscribe the
 * device's topics, its online push enables the channel, a data point written through
 * DeviceChannelManager reaches a subscriber as a TTLV command, and the subscriber's ack answers
 * the write.
 */
@RunWith(RobolectricTestRunner.class)
public class WsChannelManagerTest {
    private static Process broker;
    /** the broker's port (other tests of the cloud channel start and stop it through this class) */
    public static int port;

    @BeforeClass
    public static void startBroker() throws Exception {
        // Binding port 0 lets the OS pick a free port; the socket closes at once so the broker can
        // bind that same number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        broker = new ProcessBuilder("mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true).start();
        // Tries a plain TCP connect up to 100 times, 50 ms apart, which gives the broker about
        // five seconds to start listening before the class fails.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        throw new AssertionError("mosquitto did not start");
    }

    @AfterClass
    public static void stopBroker() {
        broker.destroy();
    }

    @Test
    public void writeOverCloudChannelReachesSubscriberAndAckComesBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connectivity shadow reports a connected Wi-Fi network, so code that checks the
        // active network finds one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The channel reads its broker address from this static field, so it is set before
        // startChannels runs.
        ServerConfig.southWsUrl = "tcp://127.0.0.1:" + port;
        KeyValueStore.getInstance().put("uid", "u1");
        UserSession.getInstance().setTokens("token1", "refresh1");

        // the cloud side: receives what the app sends to the device
        MqttClient cloud = new MqttClient("tcp://127.0.0.1:" + port, "cloud", new MemoryPersistence());
        cloud.connect();
        BlockingQueue<byte[]> commands = new ArrayBlockingQueue<>(5);
        // The filter takes every subtopic under the device's c branch; its segment qdpkWs01dkWs
        // joins the model's product key and device key after qd.
        cloud.subscribe("q/2/c/qdpkWs01dkWs/#", (topic, message) -> commands.add(message.getPayload()));

        BlockingQueue<String> events = new ArrayBlockingQueue<>(20);
        // Only events for this device's channel id (product key and device key joined by an
        // underscore) are queued, as the channel type name plus the connected flag.
        ChannelListener listener = new ChannelListener() {
            public void onConnectChanged(String channelId, ChannelType type, boolean connected, String act) {
                if (channelId.equals("pkWs01_dkWs")) {
                    events.add(type + " " + connected);
                }
            }

            public void onDataReceived(String channelId, ChannelType type, QuecIotDataPointsModel dataPoints) {
            }

            public void onDisconnected(String channelId, ChannelType type) {
            }
        };
        QuecDeviceModel model = new QuecDeviceModel();
        model.setProductKey("pkWs01");
        model.setDeviceKey("dkWs");
        model.setCapabilitiesBitmask(QuecIotChannelTypeMask.getChannelTypeWs());
        DeviceChannelManager channels = DeviceChannelManager.getInstance();
        channels.startChannels(context, Collections.singletonList(model), listener);
        // The first event comes from the channel's own connection. It is awaited before the online
        // push because a QoS 0, non-retained publish reaches only clients that are already
        // subscribed.
        assertEquals("QuecIotChannelTypeWS true", events.poll(10, TimeUnit.SECONDS));

        // The online push goes to the device's d branch. It must raise a second connected event
        // and leave the online state equal to the WS bit of the mask.
        cloud.publish("q/2/d/qdpkWs01dkWs/onl_", "{\"type\":\"ONLINE\",\"data\":{\"value\":\"1\"}}".getBytes(StandardCharsets.UTF_8), 0, false);
        assertEquals("QuecIotChannelTypeWS true", events.poll(10, TimeUnit.SECONDS));
        assertEquals(QuecIotChannelTypeMask.getChannelTypeWs(), channels.getOnlineState("pkWs01_dkWs"));

        BlockingQueue<QuecResult<?>> results = new ArrayBlockingQueue<>(5);
        QuecIotDataPointsModel.DataModel dp = new QuecIotDataPointsModel.DataModel();
        dp.setId(2);
        dp.setDataType("INT");
        dp.setValue(42);
        // Both callback paths feed one queue, and success is wrapped as a successful QuecResult,
        // so the final isSuccess check tells them apart.
        channels.writeDps("pkWs01_dkWs", Collections.singletonList(dp), SendMode.QuecIotDataSendModeWS, null, new ResultCallback<Object>() {
            public void onSuccess(Object data) {
                results.add(new QuecResult<>(true, data));
            }

            public void onError(QuecResult<Unit> result) {
                results.add(result);
            }
        });
        byte[] sent = commands.poll(10, TimeUnit.SECONDS);
        assertNotNull(sent);
        BlockingQueue<QuecTtlvCommandModel> decoded = new ArrayBlockingQueue<>(2);
        // The one-second poll below works whether the decoder calls the listener before decode
        // returns or later.
        new DecodeTools().decode(sent, new DecodeListener() {
            @Override
            public void onCommand(QuecTtlvCommandModel command) {
                decoded.add(command);
            }
        });
        QuecTtlvCommandModel command = decoded.poll(1, TimeUnit.SECONDS);
        assertEquals(0x13, command.getCmd());
        // The int 42 comes back from decoding as a Long, so the expected value is 42L.
        assertEquals(42L, command.getPayloads().get(0).getData());

        // The ack's msgId is the decoded packet ID, and that is what has to match for the pending
        // write's callback to report success.
        cloud.publish("q/2/d/qdpkWs01dkWs/ack_", ("{\"type\":\"SENDACK\",\"msgId\":" + command.getPacketID() + "}").getBytes(StandardCharsets.UTF_8), 0, false);
        QuecResult<?> ack = results.poll(10, TimeUnit.SECONDS);
        assertNotNull(ack);
        assertTrue(ack.isSuccess());
        cloud.disconnect();
    }
}
