/*
 * Bottom popup where the user types one numeric value, which is checked against the range in the
 * model's first NumSpecs and handed as text to the caller's callback. Construction stores the
 * fields and sets the layout, and onViewCreated then binds the views and calls bindInput.
 * bindInput picks an int, float or double path from the data type. Each setup method derives min
 * and max, shows them as the hint, applies an input filter and wires the confirm button to the
 * matching confirm method. A confirm method either reports the value and dismisses, or shows the
 * range text as a toast and leaves the popup open.
 */
package com.galrenex.business.device.group.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.app.device.bean.NumSpecs;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.InputFilterUtil;
import ui.toast.ToastUtils2;
import com.galrenex.business.device.group.R;
import com.galrenex.business.device.group.databinding.QuecDeviceGroupPopBatchControlNumberInputBinding;

import text.numbers.NumberUtils;

import razerdp.basepopup.BasePopupWindow;

public class BatchControlNumberInputPop extends BasePopupWindow {

    private final ModelBasic model;
    private String initialValue;
    private final QuecCallback<String> callback;
    private final Context context;
    private QuecDeviceGroupPopBatchControlNumberInputBinding binding;

    /**
     * model, initialValue and callback are stored before setContentView, which leads to
     * onViewCreated and bindInput reading them. Outside taps do not dismiss, so the popup ends
     * through the close button or a confirm that passes the range check.
     */
    public BatchControlNumberInputPop(Context context, ModelBasic model, String initialValue, QuecCallback<String> callback) {
        super(context);
        this.model = model;
        this.initialValue = initialValue;
        this.callback = callback;
        setOutSideDismiss(false);
        setPopupGravity(Gravity.BOTTOM);
        hideKeyboardOnShow(false);
        setAutoShowKeyboard(true);
        setKeyboardAdaptive(true);
        this.context = context;
        setContentView(R.layout.quec_device_group_pop_batch_control_number_input);
    }

    /**
     * Returns quietly on null; otherwise it hides the soft keyboard for the window that holds the
     * given view.
     */
    private void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void setupDoubleInput(@NonNull NumSpecs spec) {
        // A max or min that does not parse falls back to the widest double. The lower fallback is
        // -Double.MAX_VALUE because Double.MIN_VALUE is the smallest positive double, not the most
        // negative one.
        double max = NumberUtils.isDouble(spec.getMax()) ?
                Double.parseDouble(spec.getMax()) : Double.MAX_VALUE;
        double min = NumberUtils.isDouble(spec.getMin()) ?
                Double.parseDouble(spec.getMin()) : -Double.MAX_VALUE;

        // The same text serves as the hint and as the toast on a rejected confirm. For example,
        // min "0" and max "100" are formatted here as "0.0" and "100.0".
        String errorTip = getContext().getString(R.string.quec_control_enter_number_overflow,
                String.valueOf(min), String.valueOf(max));
        binding.inputEdit.setHint(errorTip);

        binding.confirmButton.setOnClickListener(v -> confirmDoubleInput(max, min, errorTip, v));
        InputFilterUtil.setDoubleRange(binding.inputEdit, (double) min, (double) max);
    }

    private void setupIntInput(@NonNull NumSpecs spec) {
        // Unparseable bounds fall back to the int extremes. The check in confirmIntInput is
        // inclusive, so min "1" and max "10" accept 1 and 10 and reject 11.
        int max = NumberUtils.isInteger(spec.getMax()) ?
                Integer.parseInt(spec.getMax()) : Integer.MAX_VALUE;
        int min = NumberUtils.isInteger(spec.getMin()) ?
                Integer.parseInt(spec.getMin()) : Integer.MIN_VALUE;

        String errorTip = getContext().getString(R.string.quec_control_enter_number_overflow,
                String.valueOf(min), String.valueOf(max));
        binding.inputEdit.setHint(errorTip);

        binding.confirmButton.setOnClickListener(v -> confirmIntInput(max, min, errorTip, v));
        InputFilterUtil.setIntRange(binding.inputEdit, min, max);
    }

    /**
     * dismiss runs first, and then the keyboard is hidden using the content root's window token.
     */
    private void onDismissClick(View v) {
        dismiss();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(binding.getRoot().getWindowToken(), 0);
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void bindInput() {
        binding.closeButton.setOnClickListener(this::onDismissClick);

        // Without a model only the close button is wired: the confirm button gets no listener and
        // the field gets no range or hint.
        if (model == null) {
            return;
        }
        // Only the first spec is used, and it is cast to NumSpecs.
        NumSpecs spec = (NumSpecs) model.getSpecs().get(0);
        // Any data type other than INT or FLOAT, DOUBLE included, takes the double path.
        if (TextUtils.equals("INT", model.getDataType())) {
            binding.inputEdit.setText(initialValue);
            setupIntInput(spec);
        } else if (TextUtils.equals("FLOAT", model.getDataType())) {
            binding.inputEdit.setText(initialValue);
            setupFloatInput(spec);
        } else {
            binding.inputEdit.setText(initialValue);
            setupDoubleInput(spec);
        }

        binding.inputEdit.requestFocus();
        binding.confirmButton.setText(getContext().getString(R.string.quec_group_confirm));

        // The watcher is added after setText, so the initial text does not run it. From then on,
        // the confirm button is enabled and fully opaque only while the field holds text.
        binding.inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    binding.confirmButton.setEnabled(true);
                    binding.confirmButton.setAlpha(1.0f);
                } else {
                    binding.confirmButton.setEnabled(false);
                    binding.confirmButton.setAlpha(0.45f);
                }
            }
        });
    }

    private void confirmIntInput(int max, int min, String msg, View v) {
        // The trimmed text must parse as an integer and fall within min..max inclusive. The
        // callback then receives the trimmed text itself, not the parsed number. Empty or
        // out-of-range input shows msg and keeps the popup open.
        String text = binding.inputEdit.getText().toString().trim();
        if (NumberUtils.isInteger(text)) {
            int value = Integer.parseInt(text);
            if (value <= max && value >= min) {
                if (callback != null) {
                    callback.onResult(new QuecResult<>(true, text));
                }
                hideKeyboard(binding.confirmButton);
                dismiss();
                return;
            }
        }
        ToastUtils2.showToast(msg);
    }

    private void confirmDoubleInput(double max, double min, String msg, View v) {
        String text = binding.inputEdit.getText().toString().trim();
        // The same rule as the integer path, with a double parse and inclusive double bounds.
        if (NumberUtils.isDouble(text)) {
            double value = Double.parseDouble(text);
            if (value <= max && value >= min) {
                if (callback != null) {
                    callback.onResult(new QuecResult<>(true, text));
                }
                hideKeyboard(binding.confirmButton);
                dismiss();
                return;
            }
        }
        ToastUtils2.showToast(msg);
    }

    private void setupFloatInput(@NonNull NumSpecs spec) {
        float max = NumberUtils.isFloat(spec.getMax()) ?
                Float.parseFloat(spec.getMax()) : Float.MAX_VALUE;
        float min = NumberUtils.isFloat(spec.getMin()) ?
                Float.parseFloat(spec.getMin()) : -Float.MAX_VALUE;

        String errorTip = getContext().getString(R.string.quec_control_enter_number_overflow,
                String.valueOf(min), String.valueOf(max));
        binding.inputEdit.setHint(errorTip);

        binding.confirmButton.setOnClickListener(v -> confirmFloatInput(max, min, errorTip, v));
        InputFilterUtil.setDoubleRange(binding.inputEdit, (double) min, (double) max);
    }

    private void confirmFloatInput(float max, float min, String msg, View v) {
        String text = binding.inputEdit.getText().toString().trim();
        if (NumberUtils.isFloat(text)) {
            // The value is rounded to float precision before the comparison, while the callback
            // still gets the text as typed.
            float value = Float.parseFloat(text);
            if (value <= max && value >= min) {
                if (callback != null) {
                    callback.onResult(new QuecResult<>(true, text));
                }
                dismiss();
                hideKeyboard(binding.confirmButton);
                return;
            }
        }
        ToastUtils2.showToast(msg);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        // binding must be set before bindInput, which reads every view through it.
        binding = QuecDeviceGroupPopBatchControlNumberInputBinding.bind(contentView);
        setPopupGravity(Gravity.BOTTOM);
        setOffsetY(-20);
        // Keyboard adaptation is anchored to the confirm button.
        setKeyboardAdaptionMode(binding.confirmButton, 65536);

        bindInput();
    }
}
