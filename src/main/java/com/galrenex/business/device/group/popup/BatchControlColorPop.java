/*
 * Shows a popup with a color picker that carries a custom bubble flag. Each color change reported
 * by the picker replaces the stored envelope. Confirm serializes the last stored envelope to JSON.
 * The JSON goes to the save listener if set, and otherwise through the control callback.
 */
package com.galrenex.business.device.group.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.business.device.group.R;
import com.galrenex.business.device.group.databinding.QuecDeviceGroupPopBatchControlColorBinding;
import com.galrenex.business.device.group.view.colorpanel.QuecBubbleFlag;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagMode;
import com.skydoves.colorpickerview.flag.FlagView;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import java.util.Arrays;

import logging.Logger;

public class BatchControlColorPop extends BatchControlBasePopup {
    private final ModelBasic model;
    private QuecDeviceGroupPopBatchControlColorBinding binding;
    /**
     * Stays null until the picker reports a color, so confirming before that passes null to
     * toJson.
     */
    private ColorEnvelope selectedColor = null;

    public BatchControlColorPop(Context context, ModelBasic model) {
        super(context);
        this.model = model;
        setContentView(R.layout.quec_device_group_pop_batch_control_color);
    }

    @Override
    public void onViewCreated(@NonNull View v) {
        super.onViewCreated(v);
        binding = QuecDeviceGroupPopBatchControlColorBinding.bind(v);
        initViews();
    }

    private void initViews() {
        binding.tvCancel.setOnClickListener(this::onCancel);

        if (model == null) return;
        binding.tvTitle.setText(model.getName());

        FlagView customFlagView = new QuecBubbleFlag(getContext());
        // With FlagMode.ALWAYS the bubble stays visible all the time, not only while dragging.
        customFlagView.setFlagMode(FlagMode.ALWAYS);
        binding.colorPickerView.setFlagView(customFlagView);
        // The cast picks the ColorEnvelopeListener form of setColorListener, so the method
        // reference receives a ColorEnvelope.
        binding.colorPickerView.setColorListener((ColorEnvelopeListener) this::onColorSelected);

        binding.tvSubmit.setOnClickListener(this::onConfirm);
    }

    /**
     * Runs on every reported change; fromUser is ignored, so a change the picker reports itself
     * also replaces the stored color, and only the latest envelope is kept.
     */
    private void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
        Logger.log(envelope.getHexCode());
        Logger.log("" + envelope.getColor());
        Logger.log(Arrays.toString(envelope.getArgb()));

        selectedColor = envelope;
    }

    private void onCancel(View v) {
        dismiss();
    }

    private void onConfirm(View v) {
        String value = JsonUtils.INSTANCE.toJson(selectedColor);

        if (saveListener != null) {
            // As in the array popup, the same JSON string serves as both display text and value.
            saveListener.accept(value, value);
        } else {
            callback.sendControl(getContext(), model, value);
        }
        dismiss();
    }
}
