package ble.multiconnect;

/** Result of setting up a notification: onSuccess once the subscription is in place. */
public interface BluetoothTipPopup {
    void onSuccess();

    void onError(Throwable throwable);
}
