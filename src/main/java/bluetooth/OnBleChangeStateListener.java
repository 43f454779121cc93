package bluetooth;

/** Bluetooth switched on (1) or off (0). */
public interface OnBleChangeStateListener {
    void onBleStateChanged(int state);
}
