/*
 * Shows the user's nickname and account, which arrive through the view model's userLiveData after
 * initData asks for a refresh. The head image is always the default drawable set in initView. The
 * title bar's back arrow returns RESULT_OK to whatever started the screen.
 */
package com.galrenex.business.personal.center.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrenex.app.usersdk.bean.QuecUserModel;
import com.galrenex.business.personal.center.R;
import com.galrenex.business.personal.center.databinding.QuecPersonalCenterActivityPersonInfoBinding;
import com.galrenex.business.personal.center.viewModel.PersonInfoViewModel;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

/** The signed-in user's profile, opened from the header of the me tab. */
public class PersonInfoActivity extends QuecBaseVMActivity<QuecPersonalCenterActivityPersonInfoBinding, PersonInfoViewModel> {

    @NonNull
    @Override
    public QuecPersonalCenterActivityPersonInfoBinding inflateBinding() {
        return QuecPersonalCenterActivityPersonInfoBinding.inflate(getLayoutInflater());
    }

    @NonNull
    @Override
    protected Class<PersonInfoViewModel> getViewModelClass() {
        return PersonInfoViewModel.class;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        binding.titleBar.setBackListener(this::onBackClick).updateViews();
        binding.ivHead.setImageResource(R.mipmap.quec_personal_center_default_head);
    }

    @Override
    public void observeData() {
        viewModel.userLiveData.observe(this, this::showUser);
    }

    private void showUser(QuecUserModel user) {
        // A null user leaves the previous texts in place.
        if (user != null) {
            binding.tvNickname.setText(user.getNikeName());
            // The phone number is shown when present, otherwise the email.
            binding.tvAccount.setText(user.getPhone() != null ? user.getPhone() : user.getEmail());
        }
    }

    @Override
    public void initData() {
        viewModel.refreshUserInfo();
    }

    private void onBackClick(View view) {
        // The result is set only on this path, the title bar's back arrow.
        setResult(RESULT_OK);
        finish();
    }
}
