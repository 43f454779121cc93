/*
 * Popup that collects one text value for a device property and hands it on. The constructor sets
 * up the layout and keyboard handling, and onViewCreated binds the view before initViews
 * configures it from the model. On confirm, the typed text goes to the inherited saveListener when
 * one is set; otherwise it is sent through callback as a control command, and the popup then
 * closes.
 */
package com.galrenex.business.device.group.popup;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.app.device.bean.TextSpecs;
import ui.toast.ToastUtils2;
import com.galrenex.business.device.group.R;
import com.galrenex.business.device.group.databinding.QuecDeviceGroupPopBatchControlTextBinding;

public class BatchControlTextPop extends BatchControlBasePopup {
    private QuecDeviceGroupPopBatchControlTextBinding binding;
    private final ModelBasic model;

    public BatchControlTextPop(Context context, ModelBasic model) {
        super(context);
        this.model = model;
        setAutoShowKeyboard(true);
        setKeyboardAdaptive(true);
        setKeyboardAdaptionMode(131072);
        setContentView(R.layout.quec_device_group_pop_batch_control_text);
    }

    private void onConfirmClick(View view) {
        String value = binding.editText.getText().toString();
        if (TextUtils.isEmpty(value)){
            ToastUtils2.showToast(getContext().getString(R.string.quec_control_pls_enter_attr_value));
        } else {
            if (saveListener != null) {
                saveListener.accept(value, value);
            } else {
                callback.sendControl(getContext(), model, value);
            }

            dismiss();
        }
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void initViews() {
        binding.cancelBtn.setOnClickListener(this::onCancelClick);
        // With no model, only cancel is wired, so confirm does nothing and no name or length limit
        // is applied.
        if (model == null) {
            return;
        }
        binding.nameText.setText(model.getName());
        // Only the first spec is read, and it must be a TextSpecs; a model whose first spec has
        // another type fails this cast.
        TextSpecs textSpecs = (TextSpecs) model.getSpecs().get(0);
        String length = textSpecs.getLength();
        if (!TextUtils.isEmpty(length)) {
            // A length of "20" caps input at 20 characters, while a length that is not a number
            // makes parseInt throw.
            int num = Integer.parseInt(length);
            InputFilter[] filters = { new InputFilter.LengthFilter(num) };
            binding.editText.setFilters(filters);
        }
        binding.confirmBtn.setOnClickListener(this::onConfirmClick);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        binding = QuecDeviceGroupPopBatchControlTextBinding.bind(contentView);
        // Focus is taken before initViews so the automatically shown keyboard targets this field.
        binding.editText.requestFocus();
        initViews();
    }
}
