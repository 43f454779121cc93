package app.ble.setup;

import connect.ConnectListener;

/** Tells the screen that asked for a BLE connect that the channel is up. */
public final class ConnectResultNotifier {
    private ConnectResultNotifier() {
    }

    public static void notifySuccess(ConnectListener listener) {
        if (listener != null) {
            listener.onConnected();
        }
    }
}
