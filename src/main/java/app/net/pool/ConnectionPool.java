package app.net.pool;

import com.galrenex.sdk.iot.protocol.inter.device.Device;

import java.io.IOException;

import app.device.connection.DeviceConnection;
import app.net.handle.ConnectionHandle;
import app.net.interceptors.Interceptor;
import app.net.message.SendRequest;
import app.request.PendingRequest;

/**
 * The connections a send can use: the sessions of its protocol's pool (session.ConnectionPool),
 * the handles that send without a session, and the wait for an answer.
 */
public class ConnectionPool {
    /** Finds the handle that sends to a device without a session. */
    public interface HandleFinder {
        ConnectionHandle find(Device device, String key);
    }

    public static final class Registry {
        private final HandleFinder finder;

        public Registry(HandleFinder finder) {
            this.finder = finder;
        }

        public HandleFinder handleFinder() {
            return finder;
        }
    }

    private final session.ConnectionPool sessions;
    private final Registry registry;
    private final long timeout;
    private SendRequest inUse;
    private PendingRequest acquired;

    public ConnectionPool(session.ConnectionPool sessions, Registry registry, long timeout) {
        this.sessions = sessions;
        this.registry = registry;
        this.timeout = timeout;
    }

    public DeviceConnection getConnection(Device device, String key) {
        return sessions.findConnection(device);
    }

    public Registry registry() {
        return registry;
    }

    /** The device's session, taken for this send; fails when the pool has none. */
    public synchronized PendingRequest acquire(Interceptor.Chain chain, Device device, boolean connectIfNeeded) throws IOException {
        PendingRequest request = new PendingRequest();
        if (!sessions.transferConnection(request, device)) {
            throw new IOException("no connection for " + device.getKey());
        }
        acquired = request;
        return request;
    }

    public synchronized void markInUse(SendRequest request) {
        inUse = request;
    }

    /**
     * Ends the send: the session taken goes back to the pool (keepAlive) or leaves it.
     */
    public synchronized void release(PendingRequest request, boolean releaseConnection, boolean keepAlive, IOException error) {
        PendingRequest done = request != null ? request : acquired;
        if (releaseConnection && done != null && done.connection() != null) {
            done.connection().getPendingRequests().removeIf(r -> r.get() == done);
            if (!keepAlive) {
                sessions.releaseConnection(done.connection());
            }
        }
        acquired = null;
        inUse = null;
    }

    public long getTimeout() {
        return timeout;
    }
}
