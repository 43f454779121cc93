package com.galrenex.business.smart.config.customView.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrenex.business.smart.config.R;

/**
 * Shown while a search has found nothing yet: what to check on the device. Type 0 is a BLE
 * device, 1 a Matter device. It sits at the bottom and leaves the list usable.
 */
public class NoDeviceTipPopup extends Dialog {
    private final TextView text;
    private final int type;

    public NoDeviceTipPopup(Context context, int type) {
        super(context);
        this.type = type;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setPadding(pad, pad, pad, pad);
        text = new TextView(context);
        root.addView(text);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setDimAmount(0f);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        resetState();
    }

    /** Back to the first tip, for the next time it shows. */
    public void resetState() {
        text.setText(type == 1 ? R.string.quec_pairing_tip_no_matter_device : R.string.quec_pairing_tip_no_ble_device);
    }
}
