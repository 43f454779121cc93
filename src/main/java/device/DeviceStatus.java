package device;

/**
 * The state a device card shows.
 */
public enum DeviceStatus {
    ONLINE, OFFLINE, LOW_POWER, ONLY_BLE_CONNECT, ONLY_BLE_NOT_CONNECT, UPGRADING, INVALID
}
