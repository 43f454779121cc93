package ble;

/** BleClient's form of the MTU result, a ble.multiconnect.MtuCallback. */
public interface MtuCallback extends ble.multiconnect.MtuCallback {
    void onMtuSuccess(int mtu);

    void onMtuFail(Throwable exception);

    @Override
    default void onSuccess(int mtu) {
        onMtuSuccess(mtu);
    }

    @Override
    default void onError(Throwable throwable) {
        onMtuFail(throwable);
    }
}
