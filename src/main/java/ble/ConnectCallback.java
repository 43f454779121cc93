/*
 * Adapts the multiconnect callback: its onConnected and onError defaults pass the channel id and
 * MAC on to onConnectSuccess and onConnectFail, so implementers write only those two.
 */
package ble;

/** BleClient's form of the connect result, a ble.multiconnect.ConnectCallback. */
public interface ConnectCallback extends ble.multiconnect.ConnectCallback {
    void onConnectSuccess(String devId, String deviceId);

    void onConnectFail(String devId, String deviceId, Throwable exception);

    @Override
    default void onConnected(String channelId, String mac) {
        onConnectSuccess(channelId, mac);
    }

    @Override
    default void onError(String channelId, String mac, Throwable throwable) {
        onConnectFail(channelId, mac, throwable);
    }
}
