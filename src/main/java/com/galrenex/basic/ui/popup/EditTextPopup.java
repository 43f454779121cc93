package com.galrenex.basic.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import razerdp.basepopup.BasePopupWindow;

/** Asks for one line of text (a name): title, the field with a hint and a length limit, cancel and confirm. */
public class EditTextPopup extends BasePopupWindow {
    public interface EditTextListener {
        void onConfirm(String text);
    }

    private final TextView title;
    private final EditText field;
    private final Button cancel;
    private final Button confirm;
    private EditTextListener listener;

    public EditTextPopup(Context context) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        title.setTextSize(18);
        root.addView(title);
        field = new EditText(context);
        field.setSingleLine(true);
        root.addView(field);
        LinearLayout buttons = new LinearLayout(context);
        cancel = new Button(context);
        cancel.setOnClickListener(v -> dismiss());
        buttons.addView(cancel);
        confirm = new Button(context);
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(field.getText().toString().trim());
            }
        });
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root);
        setPopupGravity(Gravity.CENTER);
    }

    public EditTextPopup setTitle(String text) {
        title.setText(text);
        return this;
    }

    public EditTextPopup setText(String text) {
        field.setText(text);
        field.setSelection(field.getText().length());
        return this;
    }

    public EditTextPopup setHint(String hint) {
        field.setHint(hint);
        return this;
    }

    public EditTextPopup setCancelText(String text) {
        cancel.setText(text);
        return this;
    }

    public EditTextPopup setConfirmText(String text) {
        confirm.setText(text);
        return this;
    }

    public EditTextPopup setMaxLength(int maxLength) {
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    public void setEditTextListener(EditTextListener listener) {
        this.listener = listener;
    }

    public void show() {
        showPopupWindow();
    }
}
