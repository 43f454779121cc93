package devicestate;

/**
 * Told each time a device's connecting state changes.
 */
public interface DeviceStateListener {
    void onStateChanged(DeviceState2 state);
}
