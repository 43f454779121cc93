package ble;

import ble.multiconnect.BluetoothTipPopup;

/** BleClient's form of the notification set-up result, a BluetoothTipPopup. */
public interface NotifyCallback extends BluetoothTipPopup {
    void onNotifyFail(Throwable exception);

    @Override
    default void onError(Throwable throwable) {
        onNotifyFail(throwable);
    }
}
