package config;

/**
 * BLE link settings: the MTU writes are split by (MtuConfig asks the device for it and stores
 * what it grants here) and the scan mode.
 */
public final class BleConfig {
    /** ATT default MTU. */
    public static int mtu = 23;
    /** ScanSettings.SCAN_MODE_LOW_LATENCY. */
    public static int scanMode = 2;

    private BleConfig() {
    }
}
