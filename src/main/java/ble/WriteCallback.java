package ble;

/** BleClient's form of the write result, a ble.multiconnect.WriteCallback. */
public interface WriteCallback extends ble.multiconnect.WriteCallback {
    void onWriteSuccess(byte[] data);

    void onWriteFail(Throwable throwable);

    @Override
    default void onSuccess(byte[] data) {
        onWriteSuccess(data);
    }

    @Override
    default void onError(Throwable throwable) {
        onWriteFail(throwable);
    }
}
