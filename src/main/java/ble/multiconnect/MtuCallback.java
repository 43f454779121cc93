package ble.multiconnect;

/** Result of MultiConnectionBleServiceImpl.setMtu: the MTU granted. */
public interface MtuCallback {
    void onSuccess(int mtu);

    void onError(Throwable throwable);
}
