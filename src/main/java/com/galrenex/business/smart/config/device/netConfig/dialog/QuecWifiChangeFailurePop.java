/*
 * Centred popup that shows a failure message set through setMessage. A tap on its confirm button
 * is reported to the DeviceUtils callback's onConfirm, and outside taps go to onCancel through
 * CenterPopup.
 */
package com.galrenex.business.smart.config.device.netConfig.dialog;

import com.galrenex.business.smart.config.R;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.galrenex.business.smart.config.databinding.QuecSmartConfigChangeFailurePopBinding;

import popup.DeviceUtils;

public class QuecWifiChangeFailurePop extends CenterPopup<String> {

    private QuecSmartConfigChangeFailurePopBinding binding;
    DeviceUtils<QuecWifiChangeFailurePop> callback;

    public QuecWifiChangeFailurePop(Context context, DeviceUtils<QuecWifiChangeFailurePop> callback) {
        super(context, R.layout.quec_smart_config_change_failure_pop, callback);
        this.callback = callback;
        clickListener = v -> handleClick(callback, v);
        // Reads binding, so it needs onViewCreated to have bound the layout during the super
        // constructor; if binding were still null, this would throw a NullPointerException.
        setupClickListeners();
    }

    private final View.OnClickListener clickListener;

    private void setupClickListeners() {
        binding.tvSure.setOnClickListener(clickListener);
    }

    private void handleClick(DeviceUtils callback, View v) {
        int viewId = v.getId();
        // Only tvSure is given this listener, so any other view id falls through with no effect.
        if (viewId == R.id.tvSure) {
            callback.onConfirm(QuecWifiChangeFailurePop.this);
        }
    }

    public void setMessage(String message) {
        binding.tvMessage.setText(message);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        binding = QuecSmartConfigChangeFailurePopBinding.bind(contentView);
    }
}
