/*
 * Runs one device session as a status machine. bindDevice moves it from DESTROYED to INITED and
 * registers it with a connect condition and a connection pool. connect then moves it from INITED
 * through CONNECTING to CONNECTED, and setTimeout moves it from CONNECTED through PREPARING to
 * PREPARED. Each step claims its status with tryAcquireState under a shared lock; when the step
 * ends, waiting threads are woken, and a failed step restores the earlier status and rethrows.
 * Subclasses do the protocol work in onInit, onConnect, onPrepare and onDisconnect. A change in
 * the connect condition reruns a check that disconnects, or reconnects with the settings saved by
 * the last connect.
 */
package session;

import com.galrenex.basic.common.utils.ThreadUtils;
import com.galrenex.sdk.iot.protocol.inter.device.Device;

import app.response.ResponseCallback;
import condition.ConnectCondition;
import app.device.connection.DeviceConnection;
import logging.Logger;
import app.protocol.DeviceCallback;
import app.protocol.ProtocolType;
import app.request.PendingRequest;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseSession implements DeviceConnection {
    protected Device device;
    protected ProtocolType protocol;
    /**
     * Requests using this session; ConnectionPool removes cleared entries and treats an empty list
     * as idle.
     */
    public final List<Reference<PendingRequest>> references = new ArrayList<>();
    private DeviceConnection.ConnectionStatus status = DeviceConnection.ConnectionStatus.DESTROYED;
    protected ConnectionPool connectionPool;
    /**
     * Starts at Long.MAX_VALUE; the pool reads it through getLastActiveTime and measures idle time
     * as now minus this value, and setHeartbeatInterval overwrites it.
     */
    public long deadline = Long.MAX_VALUE;
    /**
     * Guards status and is the monitor that tryAcquireState waits on and notifyStatusWaiters
     * wakes.
     */
    private Object lock = new Object();
    private ConnectCondition sessionPool;
    /**
     * Set by bindDevice only after init succeeds; until then onPoolEvent ignores every event.
     */
    private volatile boolean initialized;
    /**
     * Taken from connect's waitForAck after a successful connect; the automatic reconnect in
     * checkConnectCondition needs it to be true.
     */
    private boolean reconnectEnabled;
    /**
     * connect saves its arguments in these fields so checkConnectCondition can reconnect with the
     * same values.
     */
    private long startTime;
    private long readTimeout;
    private long connectTimeout;
    private long idleTimeout;
    public int retryCount;
    private boolean waitForAck;
    private DeviceCallback condition;
    /**
     * Returned by isConnected and written by setAutoConnect under the pool monitor.
     */
    public volatile boolean suspended;
    private ResponseCallback connectOptions;
    private AtomicInteger pendingCount = new AtomicInteger();

    public BaseSession(ProtocolType protocol, Device device, ConnectCondition sessionPool) {
        this.protocol = protocol;
        this.device = device;
        this.sessionPool = sessionPool;
    }

    private void failStatusMismatch(ConnectionStatus cur, ConnectionStatus except) {
        throw new RuntimeException(getLabel() + " status exception cur " + cur + " except " + except);
    }

    private void scheduleConnectCheck() {
        checkConnectCondition();
    }

    private void notifyStatusWaiters() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    private void checkConnectCondition() {
        Logger.d(getLogTag(), " connect condition changed  device discovery " + isDeviceDiscovered() + " " + sessionPool.getState() + " " + sessionPool.isMet());
        boolean conditionMet = isDeviceDiscovered() && sessionPool.isMet();
        // Any status past CONNECTING counts as established, so losing discovery or the pool
        // condition then calls onDisconnect.
        boolean shouldDisconnect = getStatus().status > ConnectionStatus.CONNECTING.status && !conditionMet;
        // Reconnects only from INITED, and only after an earlier successful connect with
        // waitForAck true enabled reconnecting.
        boolean shouldConnect = getStatus().status == ConnectionStatus.INITED.status && conditionMet && reconnectEnabled;
        if (shouldDisconnect) {
            onDisconnect();
        } else if (shouldConnect) {
            try {
                connect(startTime, readTimeout, connectTimeout, idleTimeout, waitForAck, condition, connectOptions);
            } catch (Exception e) {
                // The error is only logged, because this runs on a background thread started from
                // onPoolEvent.
                Logger.d(getLogTag(), " connect error " + e.getMessage());
            }
        }
    }

    // Moves from the expected status to the target one; waits while another thread holds the target status.
    protected boolean tryAcquireState(ConnectionStatus expected, ConnectionStatus target) {
        synchronized (lock) {
            while (true) {
                // Status values are compared by order. A value below expected throws. A value
                // equal to expected claims target. A value equal to target means another thread is
                // mid-step, so this thread waits and rechecks. Any other higher value returns
                // false. For example, with two connect calls, the second sees CONNECTING and
                // waits. It returns false if the first ends CONNECTED, or claims CONNECTING itself
                // if the first fails back to INITED.
                if (getStatus().status >= expected.status) {
                    if (getStatus().status == expected.status) {
                        setStatus(target);
                        return true;
                    }
                    if (getStatus().status != target.status) {
                        if (getStatus().status > expected.status) {
                            return false;
                        }
                    } else {
                        try {
                            // wait releases the lock so the thread that owns the step can set the
                            // status and notify.
                            lock.wait();
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                } else {
                    // failStatusMismatch always throws, so the return after it is never reached.
                    failStatusMismatch(getStatus(), expected);
                    return false;
                }
            }
        }
    }

    @Override
    public long getLastActiveTime() {
        return deadline;
    }

    @Override
    public final void onPoolEvent(ConnectCondition pool, boolean isPoolEvent) {
        if (!initialized) {
            return;
        }
        // Runs the check off the caller's thread, because it may call connect, which blocks on the
        // lock and in onConnect.
        ThreadUtils.execute(() -> scheduleConnectCheck());
    }

    @Override
    public boolean supports(Device device) {
        return this.device.equals(device);
    }

    @Override
    public final void connect(long startTime, long readTimeout, long connectTimeout, long idleTimeout, boolean waitForAck, DeviceCallback condition, ResponseCallback connectOptions) {
        Logger.d(getLogTag(), "establishConnect acquireCondition " + device.getKey());
        // False means another thread already connected or moved the session further, so this call
        // does nothing.
        if (!tryAcquireState(ConnectionStatus.INITED, ConnectionStatus.CONNECTING)) {
            return;
        }
        // Saved before onConnect, so a later automatic reconnect reuses them even if this attempt
        // fails.
        this.startTime = startTime;
        this.readTimeout = readTimeout;
        this.connectTimeout = connectTimeout;
        this.idleTimeout = idleTimeout;
        this.waitForAck = waitForAck;
        this.condition = condition;
        this.connectOptions = connectOptions;
        Logger.d(getLogTag(), "establishConnect start " + device.getKey());
        try {
            onConnect(startTime, readTimeout, connectTimeout, idleTimeout, connectOptions);
            setReconnectEnabled(waitForAck);
            setStatus(ConnectionStatus.CONNECTED);
            Logger.d(getLogTag(), "establishConnect success " + device.getKey());
        } catch (Exception e) {
            Logger.e(getLogTag(), "establishConnect error " + device.getKey() + " " + e.getLocalizedMessage());
            // Restores INITED so a later connect or automatic reconnect can claim the session
            // again.
            setStatus(ConnectionStatus.INITED);
            throw new RuntimeException(e);
        } finally {
            // Runs on success and on failure, and wakes threads waiting in tryAcquireState for
            // CONNECTING to end.
            sessionPool.onConnectFinished();
            notifyStatusWaiters();
        }
    }

    @Override
    public List<Reference<PendingRequest>> getPendingRequests() {
        return references;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public boolean isConnected() {
        return suspended;
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public ProtocolType getProtocol() {
        return protocol;
    }

    @Override
    public final DeviceConnection.ConnectionStatus getStatus() {
        return status;
    }

    @Override
    public final void setTimeout(long timeout) {
        Logger.d(getLogTag(), "prepare acquireCondition " + device.getKey());
        // Needs CONNECTED; a session already PREPARED or further along returns without preparing
        // again.
        if (!tryAcquireState(ConnectionStatus.CONNECTED, ConnectionStatus.PREPARING)) {
            return;
        }
        Logger.d(getLogTag(), "prepare start " + device.getKey());
        try {
            onPrepare(timeout);
            setStatus(ConnectionStatus.PREPARED);
            Logger.d(getLogTag(), "prepare success " + device.getKey());
        } catch (Exception e) {
            // Going back to CONNECTED lets a later setTimeout retry the prepare step.
            setStatus(ConnectionStatus.CONNECTED);
            Logger.e(getLogTag(), "prepare error " + device.getKey() + " error " + e.getMessage());
            throw new RuntimeException(e);
        } finally {
            notifyStatusWaiters();
        }
    }

    @Override
    public void setHeartbeatInterval(long interval) {
        this.deadline = interval;
    }

    @Override
    public void setAutoConnect(boolean isAutoConnect) {
        // Uses the same monitor that ConnectionPool.cleanup holds while pruneReferences calls
        // this; connectionPool is set only by bindDevice.
        synchronized (connectionPool) {
            suspended = isAutoConnect;
        }
    }

    public String getLogTag() {
        return getLabel() + "Session";
    }

    @Override
    public final void bindDevice(Device device, ConnectionPool connectionPool) {
        Logger.d(getLogTag(), "init start " + device.getKey());
        synchronized (lock) {
            // Only the initial DESTROYED status allows init, so a second bind on a live session is
            // ignored.
            if (status == DeviceConnection.ConnectionStatus.DESTROYED) {
                this.device = device;
                this.connectionPool = connectionPool;
                try {
                    // If onInit throws, status stays DESTROYED, nothing is registered and the
                    // error is only logged, so bind can be retried.
                    onInit();
                    Logger.d(getLogTag(), "init start " + device.getKey() + " success ");
                    setStatus(ConnectionStatus.INITED);
                    sessionPool.addListener(this);
                    // Set after the listener is added and status is INITED, so onPoolEvent acts
                    // only on an initialized session.
                    initialized = true;
                    // Adding to the pool also starts the pool's cleaner thread if none is running.
                    connectionPool.addConnection(this);
                } catch (Exception e) {
                    Logger.d(getLogTag(), "init error " + device.getKey() + " " + e.getMessage());
                }
            }
        }
    }

    protected final void setStatus(ConnectionStatus status) {
        synchronized (lock) {
            this.status = status;
        }
    }

    protected abstract void onPrepare(long timeout);

    public abstract void onInit();

    public abstract void onConnect(long startTime, long readTimeout, long connectTimeout, long idleTimeout, ResponseCallback connectOptions);

    public abstract void onDisconnect();

    public abstract String getLabel();

    @Override
    public void reset() {
    }

    public final void setReconnectEnabled(boolean reconnectEnabled) {
        this.reconnectEnabled = reconnectEnabled;
    }

    public abstract boolean isDeviceDiscovered();

    @Override
    public void cancel() {
    }
}
