package ble.multiconnect;

import com.galrenex.app.blesdk.ble.ScanDevice;

/** Devices found by MultiConnectionBleServiceImpl.scan, and scan errors. */
public interface ScanCallback {
    void onResult(ScanDevice device);

    void onError(Throwable throwable);
}
