/*
 * Popup for setting one numeric property of a model, using a tick seek bar, step buttons and a
 * manual-entry link, all bounded by the model's first NumSpecs. onViewCreated binds the views and
 * calls setupViews, which configures the seek bar from min, max and step and wires every control.
 * Dragging, the step buttons and the manual popup's result each update the seek bar, valueText and
 * currentValue together. On confirm, the text shown in valueText goes to the inherited
 * saveListener when one is set, otherwise to callback.sendControl, and the popup closes.
 */
package com.galrenex.business.device.group.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.app.device.bean.NumSpecs;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.ColorUtil;
import com.galrenex.basic.common.utils.QuecSpanUtil;
import com.galrenex.business.device.group.R;
import com.galrenex.business.device.group.databinding.QuecDeviceGroupPopBatchControlNumberBinding;
import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;

import text.numbers.NumberUtils;

public class BatchControlNumberPop extends BatchControlBasePopup {

    private final ModelBasic model;
    private QuecDeviceGroupPopBatchControlNumberBinding binding;
    /**
     * Holds the last value set by code. readProgressValue returns it only for data types other
     * than INT, FLOAT and DOUBLE.
     */
    private String currentValue = "";

    public BatchControlNumberPop(Context context, ModelBasic model) {
        super(context);
        this.model = model;
        setContentView(R.layout.quec_device_group_pop_batch_control_number);
    }

    /**
     * INT reads the integer progress, and FLOAT or DOUBLE reads the float progress, so the text
     * follows the bar while dragging.
     */
    private String readProgressValue() {
        if (TextUtils.equals(model.getDataType(), "INT")) {
            return String.valueOf(binding.seekBar.getProgress());
        }
        if (TextUtils.equals(model.getDataType(), "FLOAT")
                || TextUtils.equals(model.getDataType(), "DOUBLE")) {
            return String.valueOf(binding.seekBar.getProgressFloat());
        }
        return currentValue;
    }

    private void openManualInput() {
        // Visibility is restored when the manual popup closes, whether it accepted a value or was
        // closed with its close button.
        binding.contentLayout.setVisibility(View.INVISIBLE);
        // The shown text becomes the input popup's initial value, and an accepted entry comes back
        // through onManualInputResult.
        new BatchControlNumberInputPop(getContext(), model, binding.valueText.getText().toString(), this::onManualInputResult)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        binding.contentLayout.setVisibility(View.VISIBLE);
                    }
                })
                .showPopupWindow();
    }

    private void onDismissClick(View v) {
        dismiss();
    }

    private void onConfirmClick(View v) {
        // The shown text is passed as both arguments of saveListener. When no saveListener is set,
        // it is sent through callback.sendControl instead.
        String value = binding.valueText.getText().toString();
        if (saveListener != null) {
            saveListener.accept(value, value);
        } else {
            callback.sendControl(getContext(), model, value);
        }
        dismiss();
    }

    private void setupSeekBar() {
        // The spec strings are parsed without checks, so min, max and step must parse as numbers
        // of the chosen type. An integer step must also be non-zero for the tick count division.
        NumSpecs spec = (NumSpecs) model.getSpecs().get(0);
        if (TextUtils.equals(model.getDataType(), "FLOAT")
                || TextUtils.equals(model.getDataType(), "DOUBLE")) {
            float max = Float.parseFloat(spec.getMax());
            float min = Float.parseFloat(spec.getMin());
            float step = Float.parseFloat(spec.getStep());
            // The tick count is the number of step positions including both ends. For example, min
            // 0, max 10 and step 0.5 give (10 / 0.5) + 1 = 21, and (int) drops any remainder.
            int tickCount = (int) ((max - min) / step) + 1;

            binding.seekBar.setDecimalScale(2);
            binding.seekBar.setMin(min);
            binding.seekBar.setMax(max);
            setTickCountSafe(tickCount);
            // The bar always starts at min, and currentValue is set to match.
            binding.seekBar.setProgress(min);
            currentValue = String.valueOf(min);
        } else {
            int max = Integer.parseInt(spec.getMax());
            int min = Integer.parseInt(spec.getMin());
            int step = Integer.parseInt(spec.getStep());
            int tickCount = ((max - min) / step) + 1;

            binding.seekBar.setMin(min);
            binding.seekBar.setMax(max);
            setTickCountSafe(tickCount);
            binding.seekBar.setProgress(min);
            currentValue = String.valueOf(min);
        }

        refreshInputText();

        binding.seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {
                refreshInputText();
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                refreshInputText();
            }

            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {
            }
        });

        binding.decreaseButton.setOnClickListener(v -> onDecreaseClick(spec, v));
        binding.increaseButton.setOnClickListener(v -> onIncreaseClick(spec, v));
    }

    // Tick marks are only set for 0 to 50 steps
    private void setTickCountSafe(int tickCount) {
        // For example, min 0, max 1000 and step 1 give a count of 1001, so setTickCount is not
        // called.
        if (tickCount <= 50 && tickCount >= 0) {
            binding.seekBar.setTickCount(tickCount);
        }
    }

    private void onIncreaseClick(NumSpecs spec, View v) {
        increaseValue(spec);
    }

    private void increaseValue(NumSpecs spec) {
        if (TextUtils.equals("INT", model.getDataType())) {
            // The integer branch reads the shown text rather than the bar, and one step past max
            // is clamped. For example, 95 with step 10 and max 100 becomes 105 and then 100.
            int progress = Integer.parseInt(binding.valueText.getText().toString());
            int max = Integer.parseInt(spec.getMax());
            int step = Integer.parseInt(spec.getStep());
            if (progress < max) {
                progress += step;
            }
            if (progress > max) {
                progress = max;
            }
            binding.seekBar.setProgress(progress);
            currentValue = String.valueOf(progress);
        } else {
            float progress = binding.seekBar.getProgressFloat();
            float max = Float.parseFloat(spec.getMax());
            float step = Float.parseFloat(spec.getStep());
            // Stepping happens only below max. The second check tests the value read before
            // stepping, so it only pulls back a value that was already above max.
            if (progress < max) {
                // The sum is computed on decimal strings by add, not with float arithmetic.
                String sum = NumberUtils.add(String.valueOf(progress), String.valueOf(step));
                binding.seekBar.setProgress(Float.parseFloat(sum));
                currentValue = sum;
            }
            if (progress > max) {
                binding.seekBar.setProgress(max);
                currentValue = String.valueOf(max);
            }
        }

        refreshInputText();
    }

    private void refreshInputText() {
        binding.valueText.setText(readProgressValue());
    }

    private void setupViews() {
        binding.closeButton.setOnClickListener(this::onDismissClick);
        // Without a model only the close button is wired; the seek bar and confirm button are left
        // unset.
        if (model == null) {
            return;
        }

        binding.nameText.setText(model.getName());
        setupSeekBar();

        // The tip line ends with a clickable span that opens manual entry.
        QuecSpanUtil.with(binding.tipText)
                .append(getContext().getString(R.string.quec_control_not_precise))
                .setFontSize(14, true).setForegroundColor(ColorUtil.getColor(com.galrenex.ui.config.R.color.W2))

                .append(getContext().getString(R.string.quec_control_manual_entry))
                .setFontSize(14, true).setClickSpan(ColorUtil.getColor(R.color.color_edit), true, this::onManualEntryClick)
                .create();

        binding.confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void onManualInputResult(QuecResult<String> result) {
        // The content is shown here as well as in the dismiss listener. The bar and currentValue
        // take the parsed number, but valueText shows the text as entered, so "3.50" stays "3.50"
        // while the bar moves to 3.5.
        binding.contentLayout.setVisibility(View.VISIBLE);
        if (TextUtils.equals("INT", model.getDataType())) {
            int value = Integer.parseInt(result.getData());
            binding.seekBar.setProgress(value);
            currentValue = String.valueOf(value);
        } else {
            float value = Float.parseFloat(result.getData());
            binding.seekBar.setProgress(value);
            currentValue = String.valueOf(value);
        }

        binding.valueText.setText(result.getData());
    }

    private void decreaseValue(NumSpecs spec) {
        if (TextUtils.equals("INT", model.getDataType())) {
            // This mirrors increaseValue: for example, 12 with step 5 and min 10 becomes 7 and
            // then 10.
            int progress = Integer.parseInt(binding.valueText.getText().toString());
            int min = Integer.parseInt(spec.getMin());
            int step = Integer.parseInt(spec.getStep());
            if (progress > min) {
                progress -= step;
            }
            if (progress < min) {
                progress = min;
            }
            binding.seekBar.setProgress(progress);
            currentValue = String.valueOf(progress);
        } else {
            float progress = binding.seekBar.getProgressFloat();
            float min = Float.parseFloat(spec.getMin());
            float step = Float.parseFloat(spec.getStep());
            // Stepping happens only above min, and the lower clamp tests the value read before
            // stepping.
            if (progress > min) {
                // The difference is computed on decimal strings by subtract, not with float
                // arithmetic.
                String difference = NumberUtils.subtract(String.valueOf(progress), String.valueOf(step));
                binding.seekBar.setProgress(Float.parseFloat(difference));
                currentValue = difference;
            }
            if (progress < min) {
                binding.seekBar.setProgress(min);
                currentValue = String.valueOf(min);
            }
        }

        refreshInputText();
    }

    private void onManualEntryClick(View v) {
        openManualInput();
    }

    private void onDecreaseClick(NumSpecs spec, View v) {
        decreaseValue(spec);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        // binding must exist before setupViews reads the views.
        binding = QuecDeviceGroupPopBatchControlNumberBinding.bind(contentView);
        setupViews();
    }
}
