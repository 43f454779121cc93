package com.galrenex.sdk.mvvm;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/** The loading dialog the pairing screens show over their own content, with a line of text. */
public class QuecLoadingDialog extends Dialog {
    private final TextView tip;

    public QuecLoadingDialog(Activity activity) {
        super(activity);
        setContentView(R$layout.quec_custom_loading_dialog);
        setCancelable(false);
        tip = findViewById(R$id.tvTip);
    }

    /** Shows the dialog with this text. */
    public void setMessage(String message) {
        if (tip != null) {
            tip.setText(message);
            tip.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
        if (!isShowing()) {
            show();
        }
    }

    public void showMessage(String message) {
        setMessage(message);
    }

    public void show(String message) {
        setMessage(message);
    }

    /** Whether it is showing. */
    public boolean c8i4qjICoF() {
        return isShowing();
    }

    /** Closes it. */
    public void igT3iIe2oJ() {
        dismiss();
    }
}
