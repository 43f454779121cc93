/*
 * Builds the shared layout of the Wi-Fi switch dialogs in code: a title, a body that subclasses
 * fill through addField and addText, and a cancel and a confirm button. Both buttons only pass the
 * dialog, cast to the subclass type T, to the callback, and nothing here dismisses it, so the
 * callback decides. Subclasses add their views after calling super, because body and cancel exist
 * only once this constructor has run.
 */
package com.galrenex.business.wifiSwitch.module.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import popup.DialogCallback;

/** The Wi-Fi switch dialogs: a title, optional fields, and cancel / confirm reported to the callback. */
abstract class WifiSwitchDialog<T> extends Dialog {
    protected final LinearLayout body;
    protected final Button cancel;

    @SuppressWarnings("unchecked")
    WifiSwitchDialog(Context context, CharSequence title, int confirmText, DialogCallback<T> callback) {
        super(context);
        // This converts 16 dp to pixels. For example, a density of 2.0 gives 32 px, and any
        // fraction is dropped by the int cast.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        root.addView(titleView);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        root.addView(body);
        LinearLayout buttons = new LinearLayout(context);
        cancel = new Button(context);
        cancel.setText(com.galrenex.business.wifiSwitch.module.R.string.quec_cancel);
        // The unchecked cast holds because each subclass passes its own type as T.
        cancel.setOnClickListener(v -> callback.onCancel((T) this));
        buttons.addView(cancel);
        Button confirm = new Button(context);
        confirm.setText(confirmText);
        confirm.setOnClickListener(v -> callback.onConfirm((T) this));
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Views are stacked in the order of the calls. The caller keeps the returned field to read its
     * text later.
     */
    protected EditText addField(int hint, boolean password) {
        EditText field = new EditText(getContext());
        field.setHint(hint);
        field.setSingleLine(true);
        if (password) {
            // The password variation needs the text class alongside it to mask the input.
            field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        body.addView(field);
        return field;
    }

    protected void addText(int text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        body.addView(view);
    }
}
