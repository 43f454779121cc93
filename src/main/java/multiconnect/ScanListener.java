package multiconnect;

import com.galrenex.app.blesdk.ble.ScanDevice;

/** QuecBleSdkImpl's form of the scan callback, a ble.multiconnect.ScanCallback. */
public interface ScanListener extends ble.multiconnect.ScanCallback {
    void onFound(ScanDevice scanDevice);

    @Override
    default void onResult(ScanDevice device) {
        onFound(device);
    }
}
