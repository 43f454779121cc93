package ble.multiconnect;

/** Result of MultiConnectionBleServiceImpl.write: the bytes written. */
public interface WriteCallback {
    void onSuccess(byte[] data);

    void onError(Throwable throwable);
}
