/*
 * Drives one LinkSession, a BaseSession whose hooks only record their names in a queue, through
 * binding, a met connect condition, a zero timeout and a failed condition. It checks the status
 * and the hook order at each step. Polls without a timeout need the hook to have run already,
 * while polls with a timeout allow it to be called from another thread.
 */
package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galrenex.sdk.iot.protocol.inter.device.Device;
import com.galrenex.sdk.iot.protocol.inter.model.data.MessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.device.connection.DeviceConnection.ConnectionStatus;
import app.net.message.SendResult;
import app.protocol.ProtocolType;
import app.response.ResponseCallback;
import condition.ConnectCondition;

/**
 * The session status machine: bound (INITED, in its protocol's pool), connected when its connect
 * condition is met, prepared, and disconnected when the condition no longer holds.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseSessionTest {
    private static class LinkSession extends BaseSession {
        /**
         * The capacity is 10 and add throws once the queue is full, so a session calling hooks
         * more often than the test polls would fail.
         */
        final BlockingQueue<String> calls = new ArrayBlockingQueue<>(10);

        LinkSession(Device device, ConnectCondition condition) {
            super(ProtocolType.LAN, device, condition);
        }

        @Override protected void onPrepare(long timeout) { calls.add("prepare"); }
        @Override public void onInit() { calls.add("init"); }
        @Override public void onConnect(long a, long b, long c, long d, ResponseCallback r) { calls.add("connect"); }
        @Override public void onDisconnect() { calls.add("disconnect"); }
        @Override public String getLabel() { return "Link"; }
        @Override public boolean isDeviceDiscovered() { return true; }
        @Override public void destroy() { }
        @Override public SendResult sendMessage(MessageModel message, long timeout) { return new SendResult(0); }
        @Override public boolean tryReconnect(boolean forceClean) { return false; }
    }

    @Test
    public void connectsWhenConditionMetAndDisconnectsWhenItFails() throws Exception {
        Device device = new Device("pkS_dkS");
        ConnectCondition condition = new ConnectCondition();
        LinkSession session = new LinkSession(device, condition);
        session.setReconnectEnabled(true);
        ConnectionPool pool = ConnectionPoolRegistry.getPool(ProtocolType.LAN);

        // Binding calls onInit before bindDevice returns, since the next poll does not wait, and
        // it registers the session in the LAN pool.
        session.bindDevice(device, pool);
        assertEquals("init", session.calls.poll());
        assertEquals(ConnectionStatus.INITED, session.getStatus());
        assertSame(session, pool.findConnection(device));

        // Meeting the condition makes the session connect on another thread, hence the 5 s wait.
        condition.setState(1, true);
        assertEquals("connect", session.calls.poll(5, TimeUnit.SECONDS));
        // Polls up to 100 times at 20 ms, about 2 s, until the status is CONNECTED and the
        // condition has counted a finished connect. onConnect never invokes its callback here, so
        // BaseSession reaches CONNECTED by itself.
        for (int i = 0; i < 100 && (session.getStatus() != ConnectionStatus.CONNECTED || condition.getFinishedConnects() == 0); i++) {
            Thread.sleep(20);
        }
        assertEquals(ConnectionStatus.CONNECTED, session.getStatus());
        assertTrue(condition.getFinishedConnects() > 0);
        // A timeout of 0 runs onPrepare before setTimeout returns and moves the status to
        // PREPARED.
        session.setTimeout(0);
        assertEquals("prepare", session.calls.poll());
        assertEquals(ConnectionStatus.PREPARED, session.getStatus());

        // Clearing the condition makes the session disconnect, again from another thread.
        condition.setState(0, false);
        assertEquals("disconnect", session.calls.poll(5, TimeUnit.SECONDS));
    }
}
