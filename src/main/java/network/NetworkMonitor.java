/*
 * Watches the system default network through ConnectivityManager and reports connection changes to
 * one listener, posted to the given handler's thread. register replaces any earlier registration,
 * and unregister removes it. Calling unregister again does nothing, since the callback field is
 * cleared.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;

/** Tells a listener, on the handler's thread, when the phone gains or loses a network. */
public class NetworkMonitor {
    public interface Listener {
        void onNetworkChanged(boolean connected);
    }

    private final Handler handler;
    private final ConnectivityManager manager;
    private ConnectivityManager.NetworkCallback callback;

    public NetworkMonitor(Handler handler, Context context) {
        this.handler = handler;
        this.manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void register(Listener listener) {
        // Unregistering first keeps at most one callback registered, so a previous listener stops
        // getting events once a new one is set.
        unregister();
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                handler.post(() -> listener.onNetworkChanged(true));
            }

            @Override
            public void onLost(Network network) {
                // Losing one network does not mean none is left. The active network is therefore
                // checked for internet capability instead of reporting false outright.
                handler.post(() -> listener.onNetworkChanged(isConnected()));
            }
        };
        manager.registerDefaultNetworkCallback(callback);
    }

    private boolean isConnected() {
        Network network = manager.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : manager.getNetworkCapabilities(network);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public void unregister() {
        if (callback != null) {
            manager.unregisterNetworkCallback(callback);
            callback = null;
        }
    }
}
