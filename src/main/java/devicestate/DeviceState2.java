package devicestate;

/**
 * A device's connecting state: a bit per channel being connected (WebSocket, LAN Wi-Fi, BLE, the
 * same bits as the channel masks); 0 when nothing is being connected.
 */
public final class DeviceState2 {
    private final int value;

    public DeviceState2(int value) {
        this.value = value;
    }

    /** the WebSocket (cloud) channel is being connected */
    public static DeviceState2 wsState() {
        return new DeviceState2(1);
    }

    public static DeviceState2 wifiState() {
        return new DeviceState2(2);
    }

    public static DeviceState2 bleState() {
        return new DeviceState2(4);
    }

    public int getValue() {
        return value;
    }
}
