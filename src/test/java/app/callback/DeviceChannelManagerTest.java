package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.sdk.iot.channel.kit.IotChannelManager;
import com.galrenex.sdk.iot.channel.kit.ResponseHub;
import com.galrenex.sdk.iot.channel.kit.chanel.ChannelListener;
import com.galrenex.sdk.iot.channel.kit.constaint.ChannelType;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelTypeMask;
import com.galrenex.sdk.iot.channel.kit.constaint.SendMode;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;
import com.galrenex.start.StandIns;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import callback.ResultCallback;
import kotlin.Unit;
import standin.LanDevice;
import tcpsocket.TcpSocketManager;

/**
 * The screens' channel gate over LAN Wi-Fi: a data point written through DeviceChannelManager
 * reaches the LAN device stand-in, its ack and report come back; a device that stops answering
 * fails the write when the channel manager's 60 s wait runs out.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceChannelManagerTest {
    private static LanDevice device;
    /**
     * Holds at most 50 entries, and add throws once it is full, so each test clears it first.
     */
    private static final BlockingQueue<Object> events = new ArrayBlockingQueue<>(50);
    /** the device whose events the test reads */
    private static volatile String watched;
    private static final ChannelListener listener = new ChannelListener() {
        public void onConnectChanged(String channelId, ChannelType type, boolean connected, String act) {
            if (channelId.equals(watched)) {
                events.add(type + " " + connected);
            }
        }

        public void onDataReceived(String channelId, ChannelType type, QuecIotDataPointsModel dataPoints) {
            if (channelId.equals(watched)) {
                events.add(dataPoints);
            }
        }

        public void onDisconnected(String channelId, ChannelType type) {
            // Unlike the other callbacks, this one ignores watched and records the loss of any
            // channel.
            events.add("lost");
        }
    };

    @BeforeClass
    public static void start() throws Exception {
        device = StandIns.lanDevice("pkChan", "dkChan", "127.0.0.3");
    }

    @AfterClass
    public static void stop() {
        TcpSocketManager.getInstance().closeAll();
        device.stop();
    }

    /**
     * Turns both outcomes into QuecResults on one queue: a success is wrapped as a successful
     * result, and an error is queued as it came.
     */
    private static class Result implements ResultCallback<Object> {
        final BlockingQueue<QuecResult<?>> results = new ArrayBlockingQueue<>(5);

        public void onSuccess(Object data) {
            results.add(new QuecResult<>(true, data));
        }

        public void onError(QuecResult<Unit> result) {
            results.add(result);
        }
    }

    /**
     * Builds one data point from its id, type name and value.
     */
    private static QuecIotDataPointsModel.DataModel dp(int id, String type, Object value) {
        QuecIotDataPointsModel.DataModel dp = new QuecIotDataPointsModel.DataModel();
        dp.setId(id);
        dp.setDataType(type);
        dp.setValue(value);
        return dp;
    }

    @Test
    public void writeReachesLanDeviceAndSilenceTimesOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Puts the emulated phone on a Wi-Fi network before the channels start.
        StandIns.onWifi("HomeNet");
        QuecDeviceModel model = new QuecDeviceModel();
        model.setProductKey("pkChan");
        model.setDeviceKey("dkChan");
        model.setCapabilitiesBitmask(QuecIotChannelTypeMask.getChannelTypeWifi());

        DeviceChannelManager channels = DeviceChannelManager.getInstance();
        watched = "pkChan_dkChan";
        events.clear();
        channels.startChannels(context, Collections.singletonList(model), listener);
        assertEquals("QuecIotChannelTypeWifi true", events.poll(15, TimeUnit.SECONDS));
        // The online state is the mask of the connected channel, here Wi-Fi alone.
        assertEquals(QuecIotChannelTypeMask.getChannelTypeWifi(), channels.getOnlineState("pkChan_dkChan"));
        // isLocal holds for this device, which is reached over the LAN.
        assertTrue(channels.isLocal("pkChan", "dkChan"));

        Result write = new Result();
        channels.writeDps("pkChan_dkChan", Collections.singletonList(dp(2, "INT", 42)), SendMode.QuecIotDataSendModeAuto, null, write);
        QuecResult<?> ack = write.results.poll(5, TimeUnit.SECONDS);
        assertNotNull(ack);
        assertTrue(ack.isSuccess());
        // The int 42 comes back from the device as a long.
        assertEquals(42L, device.value(2).getData());
        QuecIotDataPointsModel report = (QuecIotDataPointsModel) events.poll(5, TimeUnit.SECONDS);
        assertEquals(QuecIotDataPointsModel.Action.QuecIotDataPointActionTSL_REPORT, report.action);
        assertEquals(42L, report.dps.get(0).getValue());

        // From here on, the device receives writes but does not answer them.
        device.setSilent(true);
        Result unanswered = new Result();
        channels.writeDps("pkChan_dkChan", Collections.singletonList(dp(1, "BOOL", true)), SendMode.QuecIotDataSendModeAuto, null, unanswered);
        // Main-looper time is virtual: after 59 s no result may have arrived, and the short
        // real-time poll gives a late one a chance to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertNull(unanswered.results.poll(200, TimeUnit.MILLISECONDS));
        // The 60th second runs the manager's wait out, and the write fails with CODE_TIMEOUT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        QuecResult<?> timeout = unanswered.results.poll(1, TimeUnit.SECONDS);
        assertNotNull(timeout);
        assertEquals(ResponseHub.CODE_TIMEOUT, timeout.getCode());
        device.setSilent(false);
    }

    @Test
    public void modeWhoseChannelCannotStartReportsThatChannelOffline() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the WS channel has no way to start.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        QuecDeviceModel model = new QuecDeviceModel();
        model.setProductKey("pkMode");
        model.setDeviceKey("dkMode");
        // Only the BLE and WS bits are set, with no Wi-Fi, so only the requested modes matter.
        model.setCapabilitiesBitmask(QuecIotChannelTypeMask.getChannelTypeBle() | QuecIotChannelTypeMask.getChannelTypeWs());
        // No startChannels call comes first here, so the listener is set directly; setListener
        // returns the manager.
        DeviceChannelManager channels = DeviceChannelManager.getInstance().setListener(listener);
        watched = "pkMode_dkMode";
        events.clear();

        channels.connectChannel(context, model, SendMode.QuecIotDataSendModeBLE);
        // Each failed start is reported at once as that channel type going offline.
        assertEquals("QuecIotChannelTypeBLE false", events.poll(1, TimeUnit.SECONDS));
        channels.connectChannel(context, model, SendMode.QuecIotDataSendModeWS);
        assertEquals("QuecIotChannelTypeWS false", events.poll(1, TimeUnit.SECONDS));
        // later tests of this JVM start the known devices again: this one must not scan for BLE
        IotChannelManager.getInstance().removeDeviceChannel("pkMode_dkMode");
        // Bluetooth is turned back on for the tests that follow in this JVM.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }
}
