/*
 * Adapts the multiconnect notify callback to BleClient's names. The default onNotify hands its
 * channel id to onNotifyData as the uuid, and onError goes to onNotifyError.
 */
package ble;

/** BleClient's form of notified data, a ble.multiconnect.NotifyCallback. */
public interface NotifyDataCallback extends ble.multiconnect.NotifyCallback {
    void onNotifyData(String uuid, byte[] data);

    void onNotifyError(Throwable throwable);

    @Override
    default void onNotify(String channelId, byte[] data) {
        onNotifyData(channelId, data);
    }

    @Override
    default void onError(Throwable throwable) {
        onNotifyError(throwable);
    }
}
