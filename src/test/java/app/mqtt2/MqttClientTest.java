/*
 * Tests the app's MqttClient wrapper against a mosquitto process that is started once for the
 * class on a free local port. The first test has one client subscribe and another publish three
 * bytes, which must arrive unchanged. The second connects to a port with no broker; it expects a
 * failure, the DISCONNECT state and a failed publish. The third starts its own broker, connects,
 * kills the broker and expects a disconnect. Listener callbacks go into Events queues, which the
 * test thread polls with timeouts.
 */
package app.mqtt2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galrenex.basic.common.entity.QuecResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The MQTT client wrapper against a real broker (mosquitto on a free local port). */
@RunWith(RobolectricTestRunner.class)
public class MqttClientTest {
    private static Process broker;
    private static int port;

    @BeforeClass
    public static void startBroker() throws Exception {
        // freePort binds a ServerSocket to port 0, reads the port the OS chose and closes the
        // socket, leaving that port for mosquitto.
        port = freePort();
        // redirectErrorStream merges the broker's stderr into its stdout stream.
        broker = new ProcessBuilder("mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true).start();
        // Tries a TCP connect up to 100 times, 50 ms apart (about 5 s), and returns on the first
        // success; otherwise the class setup fails.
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

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static class Events implements MqttClient.MqttListener {
        /**
         * Each queue holds up to 20 entries; add throws IllegalStateException once one is full.
         */
        final BlockingQueue<String> events = new ArrayBlockingQueue<>(20);
        final BlockingQueue<byte[]> messages = new ArrayBlockingQueue<>(20);

        public void onConnected() { events.add("connected"); }
        public void onDisconnect() { events.add("disconnect"); }
        public void onConnectFailed(Throwable e) { events.add("failed"); }
        public void onMessage(String topic, byte[] payload) { messages.add(payload); }
        public void onNotAuthorized() { events.add("notAuthorized"); }
    }

    @Test
    public void publishedMessageReachesSubscriber() throws Exception {
        MqttClient sub = new MqttClient();
        Events subEvents = new Events();
        sub.setListener(subEvents);
        sub.connect("tcp://127.0.0.1:" + port, "sub-1", "uid", "token");
        assertEquals("connected", subEvents.events.poll(5, TimeUnit.SECONDS));
        boolean[] subscribed = new boolean[1];
        sub.subscribeTopics(new String[]{"q/pk1/dk1/bus"}, new MqttClient.ActionCallback() {
            public void onSuccess() { subscribed[0] = true; }
            public void onFailure(Throwable e) { }
        });
        // Checked right after subscribeTopics returns, so the test requires the callback to have
        // run by then.
        assertTrue(subscribed[0]);

        MqttClient pub = new MqttClient();
        pub.setListener(new Events());
        pub.connect("tcp://127.0.0.1:" + port, "pub-1", "uid", "token");
        QuecResult<?>[] sent = new QuecResult<?>[1];
        byte[] payload = {0x13, 0x01, 0x02};
        pub.publishBytes("q/pk1/dk1/bus", payload, r -> sent[0] = r);
        // As with the subscription, the publish callback must have delivered its result by the
        // time publishBytes returns.
        assertTrue(sent[0].isSuccess());

        assertArrayEquals(payload, subEvents.messages.poll(5, TimeUnit.SECONDS));
        assertEquals(ConnectionState.CONNECTED, sub.getState());
        pub.disconnect();
        sub.disconnect();
        pub.close();
        sub.close();
    }

    @Test
    public void unreachableBrokerReportsConnectFailure() throws Exception {
        MqttClient client = new MqttClient();
        Events events = new Events();
        client.setListener(events);
        // A freshly freed port has no listener, so the connect must fail.
        client.connect("tcp://127.0.0.1:" + freePort(), "c-2", "uid", "token");
        assertEquals("failed", events.events.poll(5, TimeUnit.SECONDS));
        assertEquals(ConnectionState.DISCONNECT, client.getState());
        QuecResult<?>[] sent = new QuecResult<?>[1];
        // Publishing while disconnected must still call back, with a failed result.
        client.publish("t", "x", r -> sent[0] = r);
        assertNotNull(sent[0]);
        assertEquals(false, sent[0].isSuccess());
    }

    @Test
    public void brokerGoingAwayTellsTheListener() throws Exception {
        MqttClient client = new MqttClient();
        Events events = new Events();
        client.setListener(events);
        int p = freePort();
        Process own = new ProcessBuilder("mosquitto", "-p", String.valueOf(p)).start();
        try {
            // The own broker is not waited for, so connect is retried every 50 ms, up to 100
            // times, until the client is connected.
            for (int i = 0; i < 100 && !client.isConnected(); i++) {
                Thread.sleep(50);
                client.connect("tcp://127.0.0.1:" + p, "c-3", "uid", "token");
            }
            assertTrue(client.isConnected());
            // Drops the failed and connected events left by the retries, so the next poll sees
            // only what follows the broker's end.
            events.events.clear();
        } finally {
            // Destroying the broker in finally ends it even if the connect assertion fails; the
            // disconnect is then expected within 10 s.
            own.destroy();
        }
        assertEquals("disconnect", events.events.poll(10, TimeUnit.SECONDS));
        assertEquals(ConnectionState.DISCONNECT, client.getState());
    }
}
