package popup;

import android.content.Context;

import com.galrenex.business.smart.config.R;

/** Pairing needs location: the system's location service on, and the app's location permission. */
public class LocationTipPopup extends StepTipDialog {
    public LocationTipPopup(Context context) {
        super(context, R.string.quec_pairing_location_exception, R.string.quec_pairing_location_exception_tip,
                R.string.quec_pairing_tip_open_system_location, R.string.quec_pairing_tip_grant_location);
    }

    public void setOnGoSystemLocationClickListener(Runnable listener) {
        setStepAction(0, listener);
    }

    public void setOnGoAppLocationClickListener(Runnable listener) {
        setStepAction(1, listener);
    }

    /** locationEnabled: the system's location service is on; permissionGranted: the app may use it. */
    public void updateState(boolean locationEnabled, boolean permissionGranted) {
        super.updateState(locationEnabled, permissionGranted);
    }
}
