package listener;

/** BLE link state changes by name: CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED. */
public interface ConnectionStateListener {
    void onStateChanged(String stateName);
}
