/*
 * Shows the numbered reset steps that ResetDeviceViewModel loads for the product key in the
 * PRODUCT_KEY_KEY extra, then moves on to HandBindActivity. initView wires the back and next
 * buttons, observeData renders each guidance update through showGuidance, and initData starts the
 * load.
 */
package com.galrenex.business.smart.config.handConfig.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrenex.business.smart.config.databinding.QuecSmartConfigActivityHandResetBinding;
import com.galrenex.business.smart.config.handConfig.viewModel.ResetDeviceViewModel;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import java.util.List;

import pairingdata.GuidanceDetail;

/**
 * How to put the chosen product in pairing mode (its reset guidance, from the cloud); next hands
 * the Wi-Fi credentials, product and network way on to HandBindActivity.
 */
public class HandResetActivity extends QuecBaseVMActivity<QuecSmartConfigActivityHandResetBinding, ResetDeviceViewModel> {

    @NonNull
    @Override
    public QuecSmartConfigActivityHandResetBinding inflateBinding() {
        return QuecSmartConfigActivityHandResetBinding.inflate(getLayoutInflater());
    }

    @NonNull
    @Override
    protected Class<ResetDeviceViewModel> getViewModelClass() {
        return ResetDeviceViewModel.class;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        binding.titleBar.setBackListener(v -> finish()).updateViews();
        binding.btnNext.setOnClickListener(v -> {
            Intent intent = new Intent(this, HandBindActivity.class);
            // Copies every extra of the incoming intent, so HandBindActivity receives exactly what
            // this screen was started with.
            intent.putExtras(getIntent());
            startActivity(intent);
        });
    }

    @Override
    public void observeData() {
        // Observed with this activity as owner, so updates stop once it is destroyed.
        viewModel.resetGuidanceLiveData.observe(this, this::showGuidance);
    }

    @Override
    public void initData() {
        viewModel.loadResetGuidance(getIntent().getStringExtra("PRODUCT_KEY_KEY"));
    }

    private void showGuidance(List<GuidanceDetail> steps) {
        StringBuilder text = new StringBuilder();
        // A null list leaves the text empty.
        if (steps != null) {
            for (int i = 0; i < steps.size(); i++) {
                GuidanceDetail step = steps.get(i);
                // Two steps with title and content give 1. Title\nContent\n2. Title\nContent\n; a
                // null title or content is skipped, and trim removes the final newline.
                text.append(i + 1).append(". ");
                if (step.getTitle() != null) {
                    text.append(step.getTitle()).append('\n');
                }
                if (step.getContent() != null) {
                    text.append(step.getContent()).append('\n');
                }
            }
        }
        binding.tvGuidance.setText(text.toString().trim());
    }
}
