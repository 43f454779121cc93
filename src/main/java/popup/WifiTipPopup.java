/*
 * A step tip with one step, opening the system Wi-Fi setting; its listener is bound to step index
 * 0.
 */
package popup;

import android.content.Context;

import com.galrenex.business.smart.config.R;

/** Pairing needs the phone's Wi-Fi on. */
public class WifiTipPopup extends StepTipDialog {
    public WifiTipPopup(Context context) {
        super(context, R.string.quec_pairing_tip_wifi_title, R.string.quec_pairing_tip_wifi_message,
                R.string.quec_pairing_tip_open_system_wifi);
    }

    public void setOnGoSystemWifiClickListener(Runnable listener) {
        setStepAction(0, listener);
    }
}
