/*
 * Reports a connection's outcome, naming the channel and MAC in both cases.
 */
package ble.multiconnect;

/** Result of MultiConnectionBleServiceImpl.connectDevice. */
public interface ConnectCallback {
    void onConnected(String channelId, String mac);

    void onError(String channelId, String mac, Throwable throwable);
}
