/*
 * Shows a popup for picking a value for a numeric device property and, unless withoutCompare is
 * called, a comparison operator (==, < or >). The constructor stores the property and any existing
 * TSL model, and onViewCreated binds the layout and hands off to setupViews, which wires the
 * buttons and the seek bar. The current value lives in intValue or decimalValue depending on
 * whether the data type is "INT". The seek bar, the +/- buttons and the text views all read and
 * write those fields. Confirm sends the callback a newly built TSL model, cancel sends it null,
 * and the dismiss button only closes the popup.
 */
package com.galrenex.business.automate.editauto.property;

import logging.Logger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.app.device.bean.NumSpecs;
import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.business.automate.R;
import com.galrenex.business.automate.databinding.QuecAutomatePopNumberBinding;
import com.galrenex.business.automate.utils.AutomateValueUtils;
import com.galrenex.business.automate.utils.NumberStepUtils;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.sdk.automate.api.model.QuecAutoProductTSLModel;
import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DevicePropertyNumberPop extends DevicePropertyBasePopup {
    private final ModelBasic modelBasic;
    private QuecAutoProductTSLModel tslModel;
    private NumSpecs specs;
    private QuecAutomatePopNumberBinding binding;

    /**
     * Holds the value only when the data type is "INT"; otherwise decimalValue is used and this
     * stays 0.
     */
    private int intValue;
    private double decimalValue;
    /**
     * Set once in initSeekBar from the step size and used by getValueText as the rounding scale;
     * it stays 0 for integer properties.
     */
    private int decimalPlaces;

    private final boolean showDelete;
    /**
     * Defaults to "==". Null means no comparison: updateCompareButtons returns early, and null is
     * passed on as the operator.
     */
    private String compareOperator = "==";
    /**
     * Time in milliseconds of the last +/- click. onSeeking ignores seek events that arrive within
     * 500 ms of it.
     */
    private long lastClickTime = 0;

    public DevicePropertyNumberPop(Activity activity, boolean z, ModelBasic basic, QuecAutoProductTSLModel model) {
        super(activity);
        this.modelBasic = basic;
        this.tslModel = model;
        this.showDelete = z;
        // The existing model's operator is taken only when the delete button is shown. Otherwise
        // the popup starts from "==" even if a model is passed.
        if (z && model != null) {
            this.compareOperator = model.getCompare();
        }
        setContentView(R.layout.quec_automate_pop_number);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        // withoutCompare dereferences binding, so it can only be called after this has run.
        binding = QuecAutomatePopNumberBinding.bind(contentView);
        setupViews();
    }

    private void setupViews() {
        // Dark mode changes the confirm text colour and the +/- icons. The operator buttons are
        // styled separately in updateCompareButtons.
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())) {
            binding.buttonBar.confirmButton.setTextColor(getActivity().getResources().getColor(com.galrenex.ui.config.R.color.M0));
            binding.reduceButton.setImageResource(R.mipmap.quec_scene_ic_reduce_dark);
            binding.addButton.setImageResource(R.mipmap.quec_scene_add_dark);
        } else {
            binding.buttonBar.confirmButton.setTextColor(getActivity().getResources().getColor(com.galrenex.ui.config.R.color.W1));
            binding.reduceButton.setImageResource(R.mipmap.quec_automate_ic_reduce);
            binding.addButton.setImageResource(R.mipmap.quec_automate_add);
        }
        ModelBasic model = modelBasic;
        // Without a property, only the colours and icons are applied: no listeners are set and the
        // seek bar is not set up.
        if (model == null) return;

        // Only the first spec entry is read, and it is cast to NumSpecs, so it must be a numeric
        // spec.
        specs = (NumSpecs) model.getSpecs().get(0);
        binding.deleteButton.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        binding.equalButton.setOnClickListener(this::onEqualClick);
        binding.lessButton.setOnClickListener(this::onLessClick);
        binding.greaterButton.setOnClickListener(this::onGreaterClick);
        updateCompareButtons();
        binding.cancelButton.setOnClickListener(this::onCancelClick);
        initSeekBar();
        binding.buttonBar.confirmButton.setOnClickListener(this::onConfirmClick);
        binding.buttonBar.dismissButton.setOnClickListener(this::onDismissClick);

        // Rebuilt here because the summary made by updateCompareButtons above ran before
        // initSeekBar had loaded the value.
        binding.summaryText.setText(buildSummaryText());
    }

    @SuppressLint("NewApi")
    private void updateCompareButtons() {
        if (compareOperator == null) return;
        // In dark mode only the backgrounds change and the text colours are left as they were. Any
        // other operator string matches no case, so the buttons keep their current look while the
        // summary is still rebuilt.
        switch (compareOperator) {
            case "==":
                if (QuecDarkModeUtil.INSTANCE.isDarkMode(getActivity())) {
                    binding.equalButton.setBackgroundResource(R.drawable.quec_auto_compare_oval_sel_bg_dark);
                    binding.lessButton.setBackgroundResource(0);
                    binding.greaterButton.setBackgroundResource(0);
                } else {
                    binding.equalButton.setBackgroundResource(R.drawable.quec_auto_compare_oval_sel_bg);
                    binding.equalButton.setTextColor(getActivity().getColor(com.galrenex.ui.config.R.color.quec_color_0091FF));
                    binding.lessButton.setBackgroundResource(0);
                    binding.lessButton.setTextColor(getActivity().getColor(com.galrenex.ui.config.R.color.W1));
                    binding.greaterButton.setBackgroundResource(0);
                    binding.greaterButton.setTextColor(getActivity().getColor(com.galrenex.ui.config.R.color.W1));
                }
                break;
            case "<":
                if (QuecDarkModeUtil.INSTANCE.isDarkMode(getActivity())) {
                    binding.lessButton.setBackgroundResource(R.drawable.quec_auto_compare_oval_sel_bg_dark);
                    binding.equalButton.setBackgroundResource(0);
                    binding.greaterButton.setBackgroundResource(0);
                } else {
                    binding.lessButton.setBackgroundResource(R.drawable.quec_auto_compare_oval_sel_bg);
                    binding.lessButton.setTextColor(getActivity().getColor(com.galrenex.ui.config.R.color.M1));
                    binding.equalButton.setBackgroundResource(0);
                    binding.equalButton.setTextColor(getActivity().getColor(com.galrenex.ui.config.R.color.W1));
                    binding.greaterButton.setBackgroundResource(0);
                    binding.greaterButton.setTextColor(getActivity().getColor(com.galrenex.ui.config.R.color.W1));
                }
                break;
            case ">":
                if (QuecDarkModeUtil.INSTANCE.isDarkMode(getActivity())) {
                    binding.greaterButton.setBackgroundResource(R.drawable.quec_auto_compare_oval_sel_bg_dark);
                    binding.lessButton.setBackgroundResource(0);
                    binding.equalButton.setBackgroundResource(0);
                } else {
                    binding.greaterButton.setBackgroundResource(R.drawable.quec_auto_compare_oval_sel_bg);
                    binding.greaterButton.setTextColor(getActivity().getColor(com.galrenex.ui.config.R.color.M1));
                    binding.lessButton.setBackgroundResource(0);
                    binding.lessButton.setTextColor(getActivity().getColor(com.galrenex.ui.config.R.color.W1));
                    binding.equalButton.setBackgroundResource(0);
                    binding.equalButton.setTextColor(getActivity().getColor(com.galrenex.ui.config.R.color.W1));
                }
                break;
        }
        binding.summaryText.setText(buildSummaryText());
    }

    /**
     * For an action the value is set, not compared: no operator is asked or shown, and the rule
     * reads e.g. "Brightness 50%".
     */
    public DevicePropertyNumberPop withoutCompare() {
        // With a null operator, updateCompareButtons does nothing, and buildTslModel and
        // buildSummaryText pass null to getOperatorText.
        compareOperator = null;
        ((View) binding.equalButton.getParent()).setVisibility(View.GONE);
        binding.summaryText.setVisibility(View.GONE);
        return this;
    }

    private void onEqualClick(View view) {
        compareOperator = "==";
        updateCompareButtons();
    }

    private void onLessClick(View view) {
        compareOperator = "<";
        updateCompareButtons();
    }

    private void onGreaterClick(View view) {
        compareOperator = ">";
        updateCompareButtons();
    }

    private void onDismissClick(View view) {
        dismiss();
    }

    /**
     * Unlike the dismiss button, cancel tells the callback about the property with a null model
     * before closing.
     */
    private void onCancelClick(View view) {
        if (callback != null) {
            callback.onSelected(modelBasic, null);
        }
        dismiss();
    }

    private void onConfirmClick(View view) {
        Logger.log("DevicePropertyNumberPop", "value ==" + getValueText());
        if (callback != null) {
            // The model is rebuilt from the current value and operator, so it replaces the one
            // built in initSeekBar.
            callback.onSelected(modelBasic, buildTslModel(getValueText()));
        }
        dismiss();

    }

    private boolean isIntType() {
        // Only the exact string "INT" counts as an integer. Every other data type, including null,
        // takes the decimal paths.
        return TextUtils.equals("INT", modelBasic.getDataType());
    }

    private String getValueText() {
        if (isIntType()) {
            return new BigDecimal(intValue).toString();
        } else {
            // Rounds half-up to decimalPlaces and then prints the double, so trailing zeros are
            // dropped. For example, 2.349 at 2 places gives "2.35", and 2.50 prints as "2.5".
            return "" + new BigDecimal(decimalValue).setScale(decimalPlaces, RoundingMode.HALF_UP).doubleValue();
        }
    }

    private QuecAutoProductTSLModel buildTslModel(String value) {
        // The stored value is the value argument, but the rule text is built from getValueText(),
        // which is the popup's current value.
        return new QuecAutoProductTSLModel(modelBasic.id, modelBasic.code, modelBasic.name,
                compareOperator, specs.getUnit(), modelBasic.dataType, value,
                AutomateValueUtils.buildRule(modelBasic, specs, getValueText(), AutomateValueUtils.getOperatorText(getActivity(), compareOperator)), modelBasic.subType);
    }

    private void initSeekBar() {
        if (isIntType()) {   // int
            // Empty spec fields count as 0. Integer.parseInt throws if max, min or step is not
            // integer text.
            int max = TextUtils.isEmpty(specs.getMax()) ? 0 : Integer.parseInt(specs.getMax());
            int min = TextUtils.isEmpty(specs.getMin()) ? 0 : Integer.parseInt(specs.getMin());
            int step = TextUtils.isEmpty(specs.getStep()) ? 0 : Integer.parseInt(specs.getStep());
            // For example, min 0, max 100 and step 10 give (100-0)/10+1 = 11 ticks. A step of 0
            // gives 0 ticks.
            int tickCount = step == 0 ? 0 : (max - min) / step + 1;
            binding.seekBar.setMin(min);
            binding.seekBar.setMax(max);
            updateTickCount(tickCount);
            if (tslModel != null) {
                String value = tslModel.getValue();
                if (!TextUtils.isEmpty(value)) {
                    binding.seekBar.setProgress(Float.parseFloat(value));
                    // The saved value must be integer text here, because Integer.parseInt throws
                    // on a value like "12.0".
                    intValue = Integer.parseInt(value);
                }
            } else {
                // With no existing model, a default model is built and the value starts at min.
                tslModel = buildTslModel(min + "");
                binding.seekBar.setProgress(min);
                intValue = min;
            }
        } else {
            float max = TextUtils.isEmpty(specs.getMax()) ? 0 : Float.parseFloat(specs.getMax());
            float min = TextUtils.isEmpty(specs.getMin()) ? 0 : Float.parseFloat(specs.getMin());
            float step = TextUtils.isEmpty(specs.getStep()) ? 0 : Float.parseFloat(specs.getStep());
            // The division is truncated. For example, 0..1 with step 0.3 gives (int)3.33+1 = 4
            // ticks. With step 0 and max > min, the quotient is infinite, (int) gives
            // Integer.MAX_VALUE, and adding 1 overflows to a negative number, which
            // updateTickCount then skips.
            int tickCount = (int) ((max - min) / step) + 1;
            // Smaller steps, or steps with more than one decimal, get two decimal places. For
            // example, step 0.05 gives 1/0.05 = 20 > 10, so 2 places, while step 0.5 gives 2, so 1 place.
            if (1 / step > 10 || new BigDecimal(Float.toString(step)).stripTrailingZeros().scale() > 1) decimalPlaces = 2;
            else decimalPlaces = 1;
            // The seek bar always uses two decimal places, whatever decimalPlaces was chosen for
            // the displayed text.
            binding.seekBar.setDecimalScale(2);
            binding.seekBar.setMin(min);
            binding.seekBar.setMax(max);
            updateTickCount(tickCount);
            if (tslModel != null) {
                String value = tslModel.getValue();
                if (!TextUtils.isEmpty(value)) {
                    binding.seekBar.setProgress(Float.parseFloat(value));
                    // Parsed as a double with no rounding. getValueText rounds it to decimalPlaces
                    // when shown.
                    decimalValue = Double.parseDouble(value);
                }
            } else {
                tslModel = buildTslModel(min + "");
                binding.seekBar.setProgress(min);
                decimalValue = min;
            }
        }
        refreshText();
        binding.seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // ignore seek updates caused right after a +/- button click
                if (System.currentTimeMillis() - lastClickTime < 500) return;
                if (isIntType()) {
                    // Integer properties take the int progress, and decimal properties take
                    // progressFloat.
                    intValue = seekParams.progress;
                } else {
                    decimalValue = seekParams.progressFloat;
                }
                refreshText();
            }

            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {
                // Refreshes the text as soon as a drag starts, before any progress change arrives.
                refreshText();
            }

            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {
            }
        });
        binding.reduceButton.setOnClickListener(this::onReduceClick);
        binding.addButton.setOnClickListener(this::onAddClick);
    }

    private void refreshText() {
        binding.summaryText.setText(buildSummaryText());
        // The value text puts a space before the unit, while the summary joins value and unit with
        // no space.
        binding.valueText.setText(getValueText() + " " + specs.getUnit());
    }

    private String buildSummaryText() {
        // Joins the "when" text, the property name, the operator text, the value with its unit,
        // and the "now" text, in that order.
        StringBuilder sb = new StringBuilder("");
        sb.append(getActivity().getString(R.string.quec_automate_when));
        sb.append(modelBasic.name);
        sb.append(AutomateValueUtils.getOperatorText(getActivity(), compareOperator));
        sb.append(getValueText()).append(specs.getUnit());
        sb.append(getActivity().getString(R.string.quec_automate_now));
        return sb.toString();
    }

    private void onReduceClick(View view) {
        decreaseValue(specs);
    }

    private void onAddClick(View view) {
        increaseValue(specs);
    }

    private void increaseValue(NumSpecs specs) {
        // Recorded first so that the onSeeking callbacks that follow within 500 ms are ignored and
        // the value set here is kept.
        lastClickTime = System.currentTimeMillis();
        if (isIntType()) {
            int current = intValue;
            int max = TextUtils.isEmpty(specs.getMax()) ? 0 : Integer.parseInt(specs.getMax());
            int step = TextUtils.isEmpty(specs.getStep()) ? 0 : Integer.parseInt(specs.getStep());
            // The step is added only while below max, and the result is then clamped. For example,
            // with max 100, step 30 and value 90, the sum of 120 is clamped to 100. An empty step
            // adds 0.
            if (current < max) {
                current += step;
            }
            if (current > max) current = max;
            intValue = current;
            binding.seekBar.setProgress(intValue);
        } else {
            double current = decimalValue;
            double max = TextUtils.isEmpty(specs.getMax()) ? 0 : Double.parseDouble(specs.getMax());
            double step = TextUtils.isEmpty(specs.getStep()) ? 0 : Double.parseDouble(specs.getStep());
            if (current < max) {
                // The step is added through NumberStepUtils on the decimal strings rather than
                // with double addition.
                decimalValue = Double.parseDouble(NumberStepUtils.addStep(current + "", step + ""));
            }
            if (decimalValue > max) decimalValue = max;
            binding.seekBar.setProgress((float) decimalValue);
        }
        refreshText();
    }

    private void decreaseValue(NumSpecs specs) {
        // Same timing guard as increaseValue, so the seek bar's callback does not overwrite the
        // decremented value.
        lastClickTime = System.currentTimeMillis();
        if (isIntType()) {
            int current = intValue;
            int min = TextUtils.isEmpty(specs.getMin()) ? 0 : Integer.parseInt(specs.getMin());
            int step = TextUtils.isEmpty(specs.getStep()) ? 0 : Integer.parseInt(specs.getStep());
            // Mirrors increaseValue. For example, with min 0, step 30 and value 20, the result of
            // -10 is clamped to 0.
            if (current > min) {
                current -= step;
            }
            if (current < min) current = min;
            intValue = current;
            binding.seekBar.setProgress(intValue);
        } else {
            double current = decimalValue;
            double min = TextUtils.isEmpty(specs.getMin()) ? 0 : Double.parseDouble(specs.getMin());
            double step = TextUtils.isEmpty(specs.getStep()) ? 0 : Double.parseDouble(specs.getStep());
            if (current > min) {
                // The step is subtracted through NumberStepUtils on the decimal strings, and the
                // result is parsed back to a double.
                decimalValue = Double.parseDouble(NumberStepUtils.subtractStep(current + "", step + ""));
            }
            if (decimalValue < min) decimalValue = min;
            binding.seekBar.setProgress((float) decimalValue);
        }
        refreshText();
    }

    private void updateTickCount(int tickCount) {
        // Ticks are set only for counts from 0 to 50. For example, 0..100 with step 1 gives 101
        // ticks, which is skipped, so the seek bar keeps its earlier tick count.
        if (tickCount > 50 || tickCount < 0) return;
        binding.seekBar.setTickCount(tickCount);
    }
}
