/*
 * A home tab that hosts a device-list child fragment and an optional phone/SMS push banner with
 * its own child fragment. initView applies the theme, sets the message button's visibility from
 * the arguments and installs the device list. Each onResume re-decides whether the banner shows,
 * from a persisted flag and the OEM call and SMS config. A message-center status callback toggles
 * the toolbar's unread badge. A SelectPageShowEvent received over EventBus switches the toolbar
 * background between a fixed drawable and the theme's.
 */
package com.galrenex.business.home.page.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.messagecenter.MessageCenterManager;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.device.list.api.DeviceListApi;
import com.galrenex.business.family.api.event.SelectPageShowEvent;
import com.galrenex.business.home.page.R;
import com.galrenex.business.home.page.databinding.QuecHomePageDeviceFragmentBinding;
import com.galrenex.business.home.page.viewmodel.HomePageViewModel;
import com.galrenex.oem.config.QuecOemAppConfig;
import com.galrenex.oem.config.common.QuecUserCenterSubModel;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.sdk.mvvm.fragment.QuecBaseVMFragment;

import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import storage.KeyValueStore;

import smspush.SmsPushApi;

import theme.ThemeDrawables;

public class HomeDeviceFragment extends QuecBaseVMFragment<QuecHomePageDeviceFragmentBinding, HomePageViewModel> {

    public static HomeDeviceFragment newInstance(Bundle bundle) {

        // Arguments are always set, as an empty Bundle when none is given, so getArguments in
        // initView is non-null for fragments made here.
        HomeDeviceFragment mFragment = new HomeDeviceFragment();
        if (bundle != null) {
            mFragment.setArguments(bundle);
        } else {
            mFragment.setArguments(new Bundle());
        }

        return mFragment;
    }

    @NonNull
    @Override
    protected Class<HomePageViewModel> getViewModelClass() {
        return HomePageViewModel.class;
    }

    @Override
    public void observeData() {
        MessageCenterManager.getInstance().fetchStatus(requireContext(), quecResult -> updateUnreadMessage(quecResult));
    }

    private void updateUnreadMessage(QuecResult result) {
        // The result data is cast to Integer; any count above zero marks messages as unread, e.g.
        // 3 gives true and 0 gives false.
        binding.toolbar.setHasMessageUnread(((Integer) result.getData()).intValue() > 0);
    }

    @NonNull
    @Override
    public QuecHomePageDeviceFragmentBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return QuecHomePageDeviceFragmentBinding.inflate(inflater, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void handleSelectPageShowEvent(SelectPageShowEvent event) {
        // True uses a fixed toolbar drawable; false re-applies the dark or light theme assets.
        if(event.getSelectPageShow()) {
            binding.toolbarBackground.setImageResource(R.drawable.quec_home_page_toolbar_bg);
        }
        else {
            updateToolbarTheme();
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        updateToolbarTheme();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The stored value is passed straight to setMessageBtnVisible; when the key is absent
            // the button is visible.
            boolean showNews = bundle.getBoolean("home_page_fragment_home_page_hide_news", true);
            binding.toolbar.setMessageBtnVisible(showNews);
        }

        // The arguments Bundle is forwarded as is, so it may be null if the fragment was not
        // created through newInstance.
        Fragment fragment = DeviceListApi.getInstance().createFragment(requireContext(), bundle, true);
        showChildFragment(fragment);
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageCenterManager.getInstance().release(requireContext());
        refreshPhoneSmsPush();
    }

    private void onSmsPushCloseClick(View view) {
        // Persisting false makes every later refreshPhoneSmsPush take its hidden branch, because
        // that method reads this key with a default of true.
        KeyValueStore.getInstance().put("home_page_fragment_home_page_show_phone_sms_push", false);

        binding.phoneSmsPushLayout.setVisibility(View.GONE);
        binding.phoneSmsPushClose.setVisibility(View.GONE);
    }

    protected void showChildFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace drops whatever child was in the frame; commitNowAllowingStateLoss runs at once
        // and does not throw if the state was already saved.
        transaction.replace(R.id.frame, fragment).commitNowAllowingStateLoss();
    }

    private void refreshPhoneSmsPush() {

        // Defaults to true, so the banner can show until the user closes it.
        boolean show = KeyValueStore.getInstance().getBoolean("home_page_fragment_home_page_show_phone_sms_push", true);

        QuecUserCenterSubModel callRule = QuecOemAppConfig.userCenter.getCall();
        QuecUserCenterSubModel smsRule = QuecOemAppConfig.userCenter.getSms();

        // Shown when at least one of the call or SMS configs exists and the user has not closed
        // it, e.g. call null, SMS set and flag unset gives a visible banner.
        if ((callRule != null || smsRule != null) && show) {
            binding.phoneSmsPushLayout.setVisibility(View.VISIBLE);
            binding.phoneSmsPushClose.setVisibility(View.VISIBLE);

            // Runs on every resume while the banner shows, so a fresh push fragment replaces the
            // previous one; requireNonNull throws if none is created.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_phone_sms_push, Objects.requireNonNull(SmsPushApi.INSTANCE.createFragment(requireContext(), null)))
                    .commitNowAllowingStateLoss();
            binding.phoneSmsPushClose.setOnClickListener(view -> onSmsPushCloseClick(view));
        } else {
            binding.phoneSmsPushLayout.setVisibility(View.GONE);
            binding.phoneSmsPushClose.setVisibility(View.GONE);
        }
    }

    private void updateToolbarTheme() {
        // In light mode the theme background drawable is also set behind the toolbar image; the
        // dark branch sets only images and resources.
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())) {
            binding.toolbarBackground.setImageResource(R.mipmap.home_toolbar_background_dark);
            binding.phoneSmsPushLayout.setBackgroundResource(R.drawable.quec_home_page_phone_sms_push_bg_dark);
            binding.phoneSmsPushClose.setImageResource(R.mipmap.quec_home_page_phone_sms_push_close_dark);
        } else {
            binding.toolbarBackground.setImageResource(R.mipmap.home_toolbar_background);
            Drawable drawable = ThemeDrawables.getBackgroundDrawable();
            binding.toolbarBackground.setBackground(drawable);
            binding.phoneSmsPushLayout.setBackgroundResource(R.drawable.quec_home_page_phone_sms_push_bg);
            binding.phoneSmsPushClose.setImageResource(R.mipmap.quec_home_page_phone_sms_push_close);
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

}
