package BelmeBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.sdk.iot.channel.kit.chanel.ChannelListener;
import com.galrenex.sdk.iot.channel.kit.constaint.ChannelType;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelTypeMask;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.callback.DeviceChannelManager;
import com.galrenex.start.StandIns;
import standin.LanDevice;

/**
 * The per-device client as the panel and the Wi-Fi screens take it (DeviceClient.getClient of a
 * device the list's channels know): a write reaches the LAN device, the device's report reaches
 * the client's listener, and a disconnected client connects again.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceClientTest {
    /**
     * Assigned by the test and stopped in tearDown.
     */
    private LanDevice device;

    @After
    public void tearDown() {
        DeviceChannelManager.getInstance().release();
        device.stop();
    }

    @Test
    public void writeReachesTheDeviceAndItsReportTheClientsListener() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandIns.onWifi("HomeNet");
        // The channel id the listener filters on is these two keys joined by '_'.
        device = StandIns.lanDevice("pkCli", "dkCli", "127.0.0.7");
        BlockingQueue<String> online = new ArrayBlockingQueue<>(20);
        QuecDeviceModel model = new QuecDeviceModel();
        model.setProductKey("pkCli");
        model.setDeviceKey("dkCli");
        // Only the Wi-Fi bit is set, so the Wi-Fi channel is the one expected online.
        model.setCapabilitiesBitmask(QuecIotChannelTypeMask.getChannelTypeWifi());
        DeviceChannelManager.getInstance().startChannels(context, Collections.singletonList(model), new ChannelListener() {
            public void onConnectChanged(String channelId, ChannelType type, boolean connected, String act) {
                if (channelId.equals("pkCli_dkCli")) {
                    online.add(type + " " + connected);
                }
            }

            public void onDataReceived(String channelId, ChannelType type, QuecIotDataPointsModel dataPoints) {
            }

            public void onDisconnected(String channelId, ChannelType type) {
            }
        });
        // Event text is the channel type's name followed by the connected flag; the first event
        // must be Wi-Fi coming online within 15 s.
        assertEquals("QuecIotChannelTypeWifi true", online.poll(15, TimeUnit.SECONDS));

        DeviceChannel client = DeviceClient.Companion.getClient("pkCli_dkCli");
        assertNotNull(client);
        // An online client's state is the mask of its connected channel.
        assertEquals(QuecIotChannelTypeMask.getChannelTypeWifi(), client.getConnectState());
        BlockingQueue<QuecIotDataPointsModel> reports = new ArrayBlockingQueue<>(5);
        client.addChannelListener(new DeviceChannel.ChannelListener() {
            public void onDeviceConnected(QuecDeviceModel deviceModel) { }
            public void onDeviceStatusChanged(QuecDeviceModel deviceModel, int state) { }
            public void onDeviceEvent(QuecDeviceModel deviceModel, int event) { }
            public void onDataReceived(QuecDeviceModel deviceModel, QuecIotDataPointsModel dataPoints) {
                reports.add(dataPoints);
            }
        });

        QuecIotDataPointsModel.DataModel dp = new QuecIotDataPointsModel.DataModel();
        dp.setId(2);
        dp.setDataType("INT");
        dp.setValue(7);
        BlockingQueue<QuecResult<?>> results = new ArrayBlockingQueue<>(2);
        client.writeDataPoints(Collections.singletonList(dp), results::add);
        QuecResult<?> ack = results.poll(5, TimeUnit.SECONDS);
        assertNotNull(ack);
        assertTrue(ack.isSuccess());
        // The value is set as the int 7 but is read back from the device as a long.
        assertEquals(7L, device.value(2).getData());
        QuecIotDataPointsModel report = reports.poll(5, TimeUnit.SECONDS);
        // The write also makes the device report the new value, and that report reaches the
        // client's own listener.
        assertEquals(QuecIotDataPointsModel.Action.QuecIotDataPointActionTSL_REPORT, report.action);
        assertEquals(7L, report.dps.get(0).getValue());

        // the panel connects a client whose device is offline
        client.disconnect();
        assertEquals(0, client.getConnectState());
        // Drops earlier events so the poll below can only see the reconnect.
        online.clear();
        client.connect();
        // The reconnect is reported to the listener given to startChannels, not to the client's
        // listener.
        assertEquals("QuecIotChannelTypeWifi true", online.poll(15, TimeUnit.SECONDS));
        assertEquals(QuecIotChannelTypeMask.getChannelTypeWifi(), client.getConnectState());
    }
}
