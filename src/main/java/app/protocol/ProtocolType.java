package app.protocol;

/**
 * The link a device connection runs over; each has its own connection pool.
 */
public enum ProtocolType {
    BLE,
    LAN,
    WS
}
