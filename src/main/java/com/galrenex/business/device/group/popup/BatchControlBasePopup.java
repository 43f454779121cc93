/*
 * Base for the batch-control popups: it holds an optional save listener and a control callback.
 * The subclasses choose between them on confirm, and a non-null save listener takes precedence
 * over the callback.
 */
package com.galrenex.business.device.group.popup;

import control.LocationUtils;

import android.content.Context;
import android.widget.TextView;

import com.galrenex.business.device.group.R;

import razerdp.basepopup.BasePopupWindow;

import app.listener2.StringPairCallback;

public abstract class BatchControlBasePopup extends BasePopupWindow {

    protected StringPairCallback saveListener;
    protected LocationUtils callback;

    public BatchControlBasePopup(Context context) {
        super(context);
    }

    public void setCallback(LocationUtils callback) {
        this.callback = callback;
    }

    /**
     * A non-null listener relabels the submit button to the save text; this needs tv_submit to
     * exist already, which the subclasses ensure by setting their content view in the constructor,
     * and null keeps the current label.
     */
    public void setSaveListener(StringPairCallback saveListener) {
        this.saveListener = saveListener;
        if (saveListener != null) {
            TextView tvSubmit = (TextView) findViewById(R.id.tv_submit);
            if (tvSubmit != null) {
                tvSubmit.setText(getContext().getString(R.string.quec_save));
            }
        }
    }
}
