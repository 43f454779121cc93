package app.request;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

import app.device.connection.DeviceConnection;

/**
 * A send waiting for a connection: it holds the connection it acquired, and the connection holds
 * a weak reference to it, so a request dropped without release leaves the connection idle.
 */
public class PendingRequest {
    private DeviceConnection connection;

    /** The connection's reference to a request using it. */
    public static final class RequestReference extends WeakReference<PendingRequest> {
        public RequestReference(PendingRequest request, ReferenceQueue<? super PendingRequest> queue) {
            super(request, queue);
        }

        public RequestReference(PendingRequest request) {
            super(request);
        }
    }

    public void acquire(DeviceConnection connection) {
        this.connection = connection;
        connection.getPendingRequests().add(new RequestReference(this));
    }

    public DeviceConnection connection() {
        return connection;
    }
}
