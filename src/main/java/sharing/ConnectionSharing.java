package sharing;

import io.reactivex.ObservableTransformer;

/**
 * Shares one BLE connection among all who subscribe to it: the connection is made for the first
 * subscriber, later ones get the same connection, and it is closed when the last one leaves.
 */
public final class ConnectionSharing {
    private ConnectionSharing() {
    }

    public static <T> ObservableTransformer<T, T> transformer() {
        return upstream -> upstream.replay(1).refCount();
    }
}
