/*
 * Limits an EditText to numeric input of at most LENGTH characters and reports the code whenever
 * the text reaches that length. The finish listener is read at each change, so it can be set or
 * replaced at any time. Until it is set, completed codes are dropped.
 */
package com.galrenex.business.login.custom;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The field of a six-digit verification code: a full code is handed to the finish listener. */
public class VerificationCodeView extends AppCompatEditText {
    public static final int LENGTH = 6;

    public interface OnFinishListener {
        void onFinish(String code);
    }

    private OnFinishListener finishListener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves six characters, including replacing one digit
                // of a full code, so the listener may receive several codes.
                if (s.length() == LENGTH && finishListener != null) finishListener.onFinish(s.toString());
            }
        });
    }

    public void setFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    /** Clears the code and takes the focus, for a new try. */
    public void getFocus() {
        // Empty text has length zero, so this reset never triggers the listener.
        setText("");
        requestFocus();
    }
}
