package com.galrenex.basic.ui.popup;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.galrenex.basic.ui.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * A popup with a title, one line of text to edit, and cancel / confirm buttons. Cancel closes it;
 * confirm hands the text to the listener, which decides whether to close it.
 */
public class EditTextPopup extends BasePopupWindow {
    private final TextView titleText;
    private final EditText editText;
    private final TextView cancelText;
    private final TextView confirmText;
    private EditTextListener listener;

    public interface EditTextListener {
        void onConfirm(String content);
    }

    public EditTextPopup(Context context) {
        super(context);
        setContentView(R.layout.quec_basic_ui_popup_edit_text);
        setPopupGravity(Gravity.CENTER);
        setKeyboardAdaptive(true);
        titleText = findViewById(R.id.tv_title);
        editText = findViewById(R.id.edit_content);
        cancelText = findViewById(R.id.tv_cancel);
        confirmText = findViewById(R.id.tv_confirm);
        cancelText.setOnClickListener(v -> dismiss());
        confirmText.setOnClickListener(v -> {
            String content = editText.getText().toString();
            if (listener != null) {
                listener.onConfirm(content);
            } else {
                dismiss();
            }
        });
    }

    public EditTextPopup setTitle(String title) {
        titleText.setText(title);
        return this;
    }

    /** The text the edit box starts with; the cursor goes to its end. */
    public EditTextPopup setContent(String content) {
        editText.setText(content);
        editText.setSelection(editText.getText().length());
        return this;
    }

    public EditTextPopup setHint(String hint) {
        editText.setHint(hint);
        return this;
    }

    public EditTextPopup setCancelText(String text) {
        cancelText.setText(text);
        return this;
    }

    public EditTextPopup setConfirmText(String text) {
        confirmText.setText(text);
        return this;
    }

    /** At most this many characters can be typed (and text set longer is cut). */
    public EditTextPopup setMaxLength(int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (editText.getText().length() > maxLength) {
            editText.setText(editText.getText().subSequence(0, maxLength));
        }
        editText.setSelection(editText.getText().length());
        return this;
    }

    public void setEditTextListener(EditTextListener listener) {
        this.listener = listener;
    }
}
