/*
 * Shows a bottom popup with a color picker for a color action and reports the picked color as an
 * int. On view creation it attaches an always-visible bubble flag and restores the stored color if
 * there is one. Every color the picker reports is recorded in selectedColor. Save sends that
 * color's int value with the model's data type to the save callback; cancel notifies the cancel
 * callback; close only dismisses.
 */
package com.galrenex.business.scene.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.business.scene.R;
import com.galrenex.business.scene.bean.SceneActionModel;
import com.galrenex.business.scene.databinding.QuecSceneItemColorActionBinding;
import com.galrenex.business.scene.view.QuecBubbleFlag;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagMode;
import com.skydoves.colorpickerview.flag.FlagView;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import java.util.Arrays;

import logging.Logger;

public class SceneActionColorPop extends SceneActionBasePopup {
    private QuecSceneItemColorActionBinding binding;
    private final SceneActionModel model;
    /**
     * Stays null until the picker reports a color through onColorChanged; onSaveClicked reads it.
     */
    private ColorEnvelope selectedColor = null;

    public SceneActionColorPop(Context context, SceneActionModel model) {
        super(context);
        this.model = model;
        setContentView(R.layout.quec_scene_item_color_action);
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        binding = QuecSceneItemColorActionBinding.bind(view);
        initView();
    }

    private void initView() {
        binding.titleBar.closeButton.setOnClickListener(this::onCloseClicked);
        if (model == null) {
            return;
        }

        binding.titleText.setText(model.getModelBasic().getName());

        FlagView flag = new QuecBubbleFlag(getContext());
        flag.setFlagMode(FlagMode.ALWAYS);
        binding.colorPickerView.setFlagView(flag);

        // Restoring happens only when the stored value is non-null and its text is not empty.
        if (model.getQuecSceneActionModel() != null && model.getQuecSceneActionModel().getValue() != null
                && !model.getQuecSceneActionModel().getValue().toString().equals("")) {
            // Posting runs setInitialColor later on the main thread through the view's queue
            // rather than during view creation; the stored value's text must parse as a decimal
            // int, so a stored Integer turns into its digits and parses back to the same int.
            binding.colorPickerView.post(new Runnable() {
                @Override
                public void run() {
                    // 此处为运行在主线程中的代码
                    binding.colorPickerView.setInitialColor(Integer.parseInt(model.getQuecSceneActionModel().getValue() + ""));
                }
            });
        }

        // The cast selects the ColorEnvelopeListener form, which receives an envelope and a
        // fromUser flag.
        binding.colorPickerView.setColorListener((ColorEnvelopeListener) this::onColorChanged);
        binding.titleBar.confirmButton.setOnClickListener(this::onSaveClicked);
        binding.cancelButton.setOnClickListener(this::onCancelClicked);
    }

    /**
     * Logs the hex code, int and ARGB array, then records the envelope whether or not the change
     * came from the user.
     */
    private void onColorChanged(ColorEnvelope envelope, boolean fromUser) {
        Logger.log(envelope.getHexCode());
        Logger.log(envelope.getColor() + "");
        Logger.log(Arrays.toString(envelope.getArgb()));
        selectedColor = envelope;
    }

    private void onSaveClicked(View v) {
        // Uses the packed int color of the last recorded envelope.
        int value = selectedColor.getColor();

        JsonUtils.INSTANCE.toJson(selectedColor);

        if (saveListener != null) {
            // The second argument is the model's data type, whereas the array popup passes "ARRAY"
            // and the bool/enum popup passes the option name.
            saveListener.onSave(value, model.getModelBasic().getDataType(), "");
        }
        dismiss();
    }

    private void onCancelClicked(View v) {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        dismiss();
    }

    /**
     * Closes without notifying any callback.
     */
    private void onCloseClicked(View v) {
        dismiss();
    }
}
