package app.iot.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.sdk.iot.channel.kit.IotChannelManager;
import com.galrenex.sdk.iot.channel.kit.chanel.ChannelListener;
import com.galrenex.sdk.iot.channel.kit.constaint.ChannelType;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelTypeMask;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.mqtt.MqttListener;
import standin.LanDevice;
import tcpsocket.TcpSocketManager;

/**
 * The network watcher: a drop is told once (onDisconnect), and when the network comes back the
 * channels of the device list are started again, so the LAN device stand-in is reached over Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class WsConnectChangeDetectorTest {
    private static LanDevice device;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("quec.lan.ip", "127.0.0.1");
        device = new LanDevice("pkNet", "dkNet", "127.0.0.4").start();
    }

    @AfterClass
    public static void stop() {
        TcpSocketManager.getInstance().closeAll();
        device.stop();
    }

    @Test
    public void dropToldOnceAndChannelsRestoredWhenNetworkReturns() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the device is offline from the start, before any channel or
        // watcher exists.
        shadowOf(cm).setActiveNetworkInfo(null);

        BlockingQueue<String> events = new ArrayBlockingQueue<>(20);
        IotChannelManager.getInstance().setChannelListener(new ChannelListener() {
            public void onConnectChanged(String channelId, ChannelType type, boolean connected, String act) {
                // The channel id is the product key and device key joined by an underscore. Only
                // connects are queued, and ArrayBlockingQueue.add throws once its 20 slots are
                // full.
                if (channelId.equals("pkNet_dkNet") && connected) {
                    events.add(type + " " + connected);
                }
            }

            public void onDataReceived(String channelId, ChannelType type, QuecIotDataPointsModel dataPoints) {
            }

            public void onDisconnected(String channelId, ChannelType type) {
            }
        });
        QuecDeviceModel model = new QuecDeviceModel();
        model.setProductKey("pkNet");
        model.setDeviceKey("dkNet");
        // Only the Wi-Fi capability is set, so the one connect expected later is of the Wi-Fi
        // type, written as "QuecIotChannelTypeWifi true".
        model.setCapabilitiesBitmask(QuecIotChannelTypeMask.getChannelTypeWifi());
        IotChannelManager.getInstance().startChannels(context, Collections.singletonList(model));
        // Half a second with nothing queued shows that no channel connects while the network is
        // absent.
        assertNull(events.poll(500, TimeUnit.MILLISECONDS));

        BlockingQueue<String> told = new ArrayBlockingQueue<>(5);
        new WsConnectChangeDetector(new MqttListener() {
            public void onStatus(String deviceKey, String status) { }
            public void onMessage(String deviceKey, String payload, boolean isJsonFormat, byte[] payloadBytes) { }
            public void onDisconnect() { told.add("disconnect"); }
            public void onConnected() { }
            public void onFailure(Throwable throwable) { }
            public void onError(String topic, String msg, Throwable throwable) { }
        }).start();
        // Two 30-second steps of simulated main-looper time, 60 s in all; the two polls after them
        // require exactly one disconnect over that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("disconnect", told.poll());
        assertNull(told.poll());

        // Makes a connected Wi-Fi network active, then gives the watcher another 30 s of looper
        // time to notice it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The connect arrives from the channel's own threads, so the wait is real time of up to 15
        // s rather than looper time.
        assertEquals("QuecIotChannelTypeWifi true", events.poll(15, TimeUnit.SECONDS));
    }
}
