/*
 * Lets the user edit a name in a text field capped at 64 characters and passes the field's text to
 * a listener on confirm. onViewCreated binds the layout and calls setupViews. setupViews fills the
 * field from the name field, wires cancel and confirm, and adds a watcher that trims longer input.
 */
package com.galrenex.business.device.list.pop;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;

import com.galrenex.business.device.list.databinding.QuecDeviceListEditDeviceNamePopBinding;

import razerdp.basepopup.BasePopupWindow;

public class EditDeviceNamePopup extends BasePopupWindow {
    private QuecDeviceListEditDeviceNamePopBinding binding;
    private String name;
    private OnNameConfirmListener listener;

    private void onCancelClick(View v) {
        this.dismiss();
    }

    /**
     * Sends the field's text exactly as typed and leaves the popup open; only cancel dismisses it.
     */
    private void onConfirmClick(View v) {
        if (listener != null) {
            listener.onConfirm(binding.etName.getText().toString());
        }
    }

    private void setupViews() {
        binding.etName.setText(this.name);
        //关闭
        binding.cancelView.setOnClickListener(this::onCancelClick);
        //确定
        binding.confirmView.setOnClickListener(this::onConfirmClick);
        //名字监听
        binding.etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = binding.etName.getText();
                int len = editable.length();
                //名称最多64个字符
                if (len > 64) {
                    String str = editable.toString();
                    String newStr = str.substring(0, 64);
                    binding.etName.setText(newStr);
                    binding.etName.setSelection(newStr.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        this.binding = QuecDeviceListEditDeviceNamePopBinding.bind(contentView);
        this.setupViews();
    }

    /**
     * This is the only constructor. Because it is protected, instances come from subclasses or
     * from this package.
     */
    protected EditDeviceNamePopup() {
        super((android.content.Context) null, 0, 0);
    }

    public interface OnNameConfirmListener {
        void onConfirm(String name);
    }
}
