package tcpsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.robolectric.RuntimeEnvironment;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ttlv.model.TTLVData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.udp.UdpBroadcastManager;
import device.DeviceResponseHandler;
import standin.LanDevice;

/** LAN Wi-Fi: UDP discovery finds the stand-in device, then a data point goes over the TCP TTLV channel. */
@RunWith(RobolectricTestRunner.class)
public class LanTransportTest {
    private static LanDevice device;

    @BeforeClass
    public static void start() throws Exception {
        // the phone's LAN address, and the device's, are on this machine
        System.setProperty("quec.lan.ip", "127.0.0.1");
        device = new LanDevice("pkLan", "dkLan", "127.0.0.2").start();
        forgetListener();
    }

    /** The TCP manager keeps the first listener it is given: this test's own is for this test only. */
    private static void forgetListener() throws Exception {
        // Reflection writes null into the private callback field so that the next setListener call
        // is kept. The string must match TcpSocketManager's field name.
        java.lang.reflect.Field callback = TcpSocketManager.class.getDeclaredField("callback");
        callback.setAccessible(true);
        callback.set(TcpSocketManager.getInstance(), null);
    }

    @AfterClass
    public static void stop() throws Exception {
        TcpSocketManager.getInstance().closeAll();
        device.stop();
        forgetListener();
    }

    @Test
    public void dataPointReachesDeviceAndRepliesComeBack() throws Exception {
        BlockingQueue<QuecDeviceModel> found = new ArrayBlockingQueue<>(10);
        UdpBroadcastManager.getInstance().attach(found::add)
                .startBroadcast(RuntimeEnvironment.getApplication(), Collections.emptySet());
        // Waits up to 10 s for the first discovered device; null means none answered.
        QuecDeviceModel model = found.poll(10, TimeUnit.SECONDS);
        assertNotNull(model);
        assertEquals("pkLan_dkLan", model.getChannelId());
        InetSocketAddress address = DeviceResponseHandler.getAddress(model.getChannelId());
        assertEquals(device.tcpPort(), address.getPort());

        BlockingQueue<Object> events = new ArrayBlockingQueue<>(10);
        TcpSocketManager tcp = TcpSocketManager.getInstance().init().setListener(new TcpSocketCallback() {
            public void onDataReceived(String channelId, QuecTtlvCommandModel m) { events.add(m); }
            public void onConnected(String channelId) { events.add("connected " + channelId); }
            public void onConnectionLost(String channelId, String errorMessage) { events.add("lost"); }
        });
        tcp.connect(model.getChannelId(), address.getHostString(), address.getPort());
        assertEquals("connected pkLan_dkLan", events.poll(5, TimeUnit.SECONDS));

        QuecTtlvCommandModel write = new QuecTtlvCommandModel();
        write.setCmd(19);
        write.setPacketID(7);
        // Command 19 with packet id 7 carries two items, the first holding true and the second the
        // long 42.
        write.setPayloads(List.of(new TTLVData<>(1, 1, true), new TTLVData<>(2, 2, 42L)));
        tcp.sendCommand(model.getChannelId(), write);

        // The ack comes first, with command 20 and the same packet id 7. The report follows with
        // command 21 and repeats the payload, so index 1 holds 42.
        QuecTtlvCommandModel ack = (QuecTtlvCommandModel) events.poll(5, TimeUnit.SECONDS);
        assertEquals(20, ack.getCmd());
        assertEquals(7, ack.getPacketID());
        QuecTtlvCommandModel report = (QuecTtlvCommandModel) events.poll(5, TimeUnit.SECONDS);
        assertEquals(21, report.getCmd());
        assertEquals(42L, report.getPayloads().get(1).getData());
        // The device kept item 1 as true, which shows the write reached it and not only that a
        // reply came back.
        assertEquals(true, device.value(1).getData());
    }
}
