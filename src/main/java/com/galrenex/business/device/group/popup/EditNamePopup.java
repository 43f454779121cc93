/*
 * Popup for editing a name, prefilled with the value given to the constructor. Confirm reports the
 * field's text to the registered OnConfirmListener, and cancel only closes the popup.
 */
package com.galrenex.business.device.group.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.galrenex.business.device.group.R;
import com.galrenex.business.device.group.databinding.QuecDeviceGroppEditGroupNamePopBinding;

import razerdp.basepopup.BasePopupWindow;

public class EditNamePopup extends BasePopupWindow {
    private QuecDeviceGroppEditGroupNamePopBinding binding;
    private OnConfirmListener listener;
    private String name;

    public EditNamePopup(Context context, String name) {
        super(context);
        this.name = name;
        setContentView(R.layout.quec_device_gropp_edit_group_name_pop);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Confirm does not dismiss the popup and does nothing when no listener is set. The text is
     * passed as typed, even when it is empty.
     */
    private void onConfirmClick(View v) {
        if (listener != null) {
            listener.onConfirm(binding.editText.getText().toString());
        }
    }

    private void initViews() {
        binding.editText.setText(name);
        binding.confirmBtn.setOnClickListener(this::onConfirmClick);
        binding.cancelBtn.setOnClickListener(this::onCancelClick);
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        binding = QuecDeviceGroppEditGroupNamePopBinding.bind(contentView);
        initViews();
    }

    public interface OnConfirmListener {
        void onConfirm(String name);
    }

    /**
     * binding exists only after onViewCreated, so calling this earlier throws. The stored name is
     * also what initViews shows.
     */
    public void setName(String name) {
        this.name = name;
        binding.editText.setText(name);
    }
}
