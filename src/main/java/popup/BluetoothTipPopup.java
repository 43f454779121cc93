package popup;

import android.content.Context;

import com.galrenex.business.smart.config.R;

/** Pairing needs Bluetooth: turn it on in the system, and grant the app its Bluetooth permission. */
public class BluetoothTipPopup extends StepTipDialog {
    public BluetoothTipPopup(Context context) {
        super(context, R.string.quec_pairing_ble_open, R.string.quec_pairing_ble_permission,
                R.string.quec_pairing_tip_open_system_ble, R.string.quec_pairing_tip_grant_ble);
    }

    public void setOnGoSystemBlueToothClickListener(Runnable listener) {
        setStepAction(0, listener);
    }

    public void setOnGoAppBlueToothClickListener(Runnable listener) {
        setStepAction(1, listener);
    }

    /** bluetoothEnabled: the system switch is on; permissionGranted: the app may use Bluetooth. */
    public void updateState(boolean bluetoothEnabled, boolean permissionGranted) {
        super.updateState(bluetoothEnabled, permissionGranted);
    }
}
