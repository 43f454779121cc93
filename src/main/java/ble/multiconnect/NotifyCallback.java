package ble.multiconnect;

/** Data notified on a subscribed characteristic. */
public interface NotifyCallback {
    void onNotify(String channelId, byte[] data);

    void onError(Throwable throwable);
}
