/*
 * Keeps idle device connections and evicts them on a background cleaner. addConnection stores a
 * connection and starts the cleaner once. The cleaner calls cleanup in a loop; each pass prunes
 * cleared request references, counts in-use and idle connections, then either destroys the
 * longest-idle one or reports how long to sleep. cleanup and the cleaner's wait use the pool
 * monitor, so notifyAll from releaseConnection wakes the sleeping cleaner. The lookup methods pick
 * the first connection whose supports accepts the device.
 */
package session;

import com.galrenex.sdk.iot.protocol.inter.device.Device;

import app.device.connection.DeviceConnection;
import app.request.PendingRequest;

import java.lang.ref.Reference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

public class ConnectionPool {
    boolean cleanupScheduled;
    private final Deque<DeviceConnection> connections;
    private final int maxIdleConnections;
    private final long keepAliveNanos;
    private final Runnable cleanupRunnable;

    public ConnectionPool(int maxIdleConnections, long keepAliveDuration, TimeUnit timeUnit) {
        this.connections = new ArrayDeque<DeviceConnection>();
        this.cleanupRunnable = () -> ConnectionPool.this.runCleanup();
        this.maxIdleConnections = maxIdleConnections;
        // The conversion happens before the check, so a zero or negative duration throws only
        // after the fields are set.
        this.keepAliveNanos = timeUnit.toNanos(keepAliveDuration);
        if (keepAliveDuration <= 0) {
            throw new IllegalArgumentException("keepAliveDuration <= 0: " + keepAliveDuration);
        }
    }

    private void runCleanup() {
        while (true) {
            long waitNanos = this.cleanup(System.nanoTime());
            // -1 means no connections remain and cleanupScheduled was reset, so the next
            // addConnection starts a new cleaner.
            if (waitNanos == -1) {
                return;
            }
            if (waitNanos > 0) {
                // Splits the wait into whole milliseconds plus leftover nanos for Object.wait; for
                // example, 1,500,000 ns waits 1 ms plus 500,000 ns.
                long ms = waitNanos / 1000000;
                ConnectionPool connectionPool = this;
                synchronized (connectionPool) {
                    try {
                        this.wait(ms, (int) (waitNanos - ms * 1000000));
                        continue;
                    } catch (InterruptedException e) {
                        // An interrupt or notify only ends the wait early; the loop then runs
                        // cleanup again.
                        continue;
                    }
                }
            }
        }
    }

    // Drops cleared references and returns how many requests still use the connection.
    private int pruneReferences(DeviceConnection connection, long now) {
        List<Reference<PendingRequest>> references = connection.getPendingRequests();
        int i = 0;
        while (i < references.size()) {
            Reference<PendingRequest> reference = references.get(i);
            if (reference.get() != null) {
                ++i;
                continue;
            }
            PendingRequest.RequestReference allocation = (PendingRequest.RequestReference) reference;
            references.remove(i);
            // Called each time a cleared reference is removed, even if live references remain.
            connection.setAutoConnect(true);
            if (!references.isEmpty()) continue;
            // Backdates the last active time by keepAliveNanos, so idle time equals the keep-alive
            // exactly and the same cleanup pass can evict the connection.
            connection.setHeartbeatInterval(now - this.keepAliveNanos);
            return 0;
        }
        return references.size();
    }

    // Returns the nanos to wait before the next run, 0 to run again at once, or -1 when nothing is left.
    long cleanup(long nanTime) {
        // Starts at MIN_VALUE so the first idle connection always becomes the longest idle one.
        long longestIdleDurationNs = Long.MIN_VALUE;
        DeviceConnection longestIdleConnection = null;
        int inUseConnectionCount = 0;
        int idleConnectionCount = 0;
        ConnectionPool connectionPool = this;
        synchronized (connectionPool) {
            Iterator icon = this.connections.iterator();
            while (true) {
                if (!icon.hasNext()) {
                    break;
                }
                DeviceConnection connection = (DeviceConnection) icon.next();
                int allocationCount = this.pruneReferences(connection, nanTime);
                if (allocationCount > 0) {
                    ++inUseConnectionCount;
                    continue;
                }
                ++idleConnectionCount;
                long idleDurationNs = nanTime - connection.getLastActiveTime();
                if (idleDurationNs > longestIdleDurationNs) {
                    longestIdleDurationNs = idleDurationNs;
                    longestIdleConnection = connection;
                    continue;
                }
            }
            // Worked example with a 60-minute keep-alive, limit 10, and one connection idle 20
            // minutes: this returns 40 minutes. With none idle but some in use, it waits a full
            // keep-alive. With no connections at all, it stops the cleaner.
            if (longestIdleDurationNs < this.keepAliveNanos && idleConnectionCount <= this.maxIdleConnections) {
                if (idleConnectionCount > 0) {
                    return this.keepAliveNanos - longestIdleDurationNs;
                }
                if (inUseConnectionCount > 0) {
                    return this.keepAliveNanos;
                }
                this.cleanupScheduled = false;
                return -1L;
            }
            // Reached only when a connection is idle for at least the keep-alive or the idle count
            // exceeds the limit, so longestIdleConnection is set here.
            this.connections.remove(longestIdleConnection);
        }
        // destroy runs outside the monitor; returning 0 makes runCleanup start another pass at
        // once.
        longestIdleConnection.destroy();
        return 0L;
    }

    public DeviceConnection findConnection(Device device) {
        List<DeviceConnection> list = new ArrayList<>();
        // Iterates a snapshot, so changes to the deque during supports calls do not disturb the
        // loop.
        list.addAll(connections);
        for (DeviceConnection connection : list) {
            if (connection.supports(device)) {
                return connection;
            }
        }
        return null;
    }

    public boolean releaseConnection(DeviceConnection connection) {
        // Removes and returns true when isConnected is true or no idle connections are allowed.
        if (connection.isConnected() || this.maxIdleConnections == 0) {
            this.connections.remove(connection);
            return true;
        }
        // notifyAll requires the caller to hold this pool's monitor; it wakes the cleaner to
        // re-evaluate.
        this.notifyAll();
        return false;
    }

    public boolean transferConnection(PendingRequest allocation, Device device) {
        for (DeviceConnection connection : connections) {
            if (connection.supports(device)) {
                // Hands the first matching connection to the request; false means none matched.
                allocation.acquire(connection);
                return true;
            }
        }
        return false;
    }

    void addConnection(DeviceConnection connection) {
        // The flag keeps a single cleaner per pool; cleanup clears it when it returns -1.
        if (!this.cleanupScheduled) {
            this.cleanupScheduled = true;
            cleanupExecutor.execute(this.cleanupRunnable);
        }
        // Duplicates are skipped, so binding the same connection twice keeps one entry.
        if (!this.connections.contains(connection)) {
            this.connections.add(connection);
        }
    }

    /**
     * No core threads and a SynchronousQueue give each execute its own thread, which ends after 30
     * idle seconds; threads are daemon and named "Session Cleaner".
     */
    private static final Executor cleanupExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), Util.threadFactory("Session Cleaner", true));
}
