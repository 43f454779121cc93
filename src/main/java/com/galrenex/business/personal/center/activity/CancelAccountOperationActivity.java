/*
 * Shows the cancellation tip for the chosen mode, asks the view model to cancel on confirm, and on
 * success restarts the app at its launch activity in a fresh task. The mode is read once from the
 * intent in initView and captured by the click listener. The outcome comes back through the view
 * model's cancelled LiveData, observed in observeData.
 */
package com.galrenex.business.personal.center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrenex.business.personal.center.R;
import com.galrenex.business.personal.center.databinding.QuecPersonalCenterActivityCancelAccountOperationBinding;
import com.galrenex.business.personal.center.viewModel.CancelAccountViewModel;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import listener.ViewClickListener;

/**
 * The last step of the cancellation: extra isSevenDay 1 cancels after seven days, 2 at once; on
 * success the stored login is cleared and the app starts again from its launch screen.
 */
public class CancelAccountOperationActivity extends QuecBaseVMActivity<QuecPersonalCenterActivityCancelAccountOperationBinding, CancelAccountViewModel> {

    @NonNull
    @Override
    public QuecPersonalCenterActivityCancelAccountOperationBinding inflateBinding() {
        return QuecPersonalCenterActivityCancelAccountOperationBinding.inflate(getLayoutInflater());
    }

    @NonNull
    @Override
    protected Class<CancelAccountViewModel> getViewModelClass() {
        return CancelAccountViewModel.class;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        binding.titleBar.setBackListener(v -> finish()).updateViews();
        // A missing extra defaults to 1, and any value other than 1 counts as immediate: 1 sends 7
        // days and 2 sends 0.
        final int isSevenDay = getIntent().getIntExtra("isSevenDay", 1);
        binding.tvTip.setText(isSevenDay == 1 ? R.string.me_cancel_account_seven_day : R.string.me_cancel_account_now);
        binding.btnConfirm.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                viewModel.cancelAccount(isSevenDay == 1 ? 7 : 0);
            }
        });
    }

    @Override
    public void observeData() {
        // Only TRUE reacts; false or null leave the screen as it is.
        viewModel.cancelled.observe(this, done -> {
            if (Boolean.TRUE.equals(done)) {
                binding.tvTip.setText(R.string.me_cancel_account_done);
                Intent intent = new Intent(context, app.mainservice.MainServiceManager.getInstance().getLaunchActivityClass(context));
                // NEW_TASK with CLEAR_TASK removes every activity of the task, this screen
                // included, before the launch activity starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
    }
}
