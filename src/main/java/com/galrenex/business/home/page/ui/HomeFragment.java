/*
 * A home container that swaps its frame child between a family home fragment and a plain device
 * fragment, and drives a location-permission guide dialog. observeData watches the view model's
 * family-mode config and dialog visibility. Sticky EventBus family events make the view model
 * reload. Showing the family home registers no-permission events for two codes once; showing the
 * device list or destroying the fragment removes them. The dialog's buttons lead to system
 * location settings or a runtime permission request, then either re-check status or, on the
 * refusal path, persist a flag and show the family home.
 */
package com.galrenex.business.home.page.ui;

import app.mainservice.MainServiceManager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galrenex.app.smart_home_sdk.bean.QuecFamilyModeConfigModel;
import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.business.family.api.event.FamilyNoPermissionEvent;
import com.galrenex.business.family.api.event.SwitchCurrentFamilyEvent;
import com.galrenex.business.home.page.R;
import com.galrenex.business.home.page.databinding.QuecHomePageFragmentBinding;
import com.galrenex.business.home.page.viewmodel.HomeViewModel;
import com.galrenex.business.personal.center.api.FamilyModeChangeEvent;
import com.galrenex.oem.config.QuecOemAppConfig;
import com.galrenex.sdk.mvvm.fragment.QuecBaseVMFragment;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import dialog.LocationGuideDialog;

import family.HomeFragmentFactory;

import org.greenrobot.eventbus.Subscribe;

import logging.Logger;

import permission.PermissionHelper;

import storage.KeyValueStore;

public class HomeFragment extends QuecBaseVMFragment<QuecHomePageFragmentBinding, HomeViewModel> {

    private Context context;

    private LocationGuideDialog locationDialog;

    /**
     * True while the two no-permission codes are registered with the view model; it stops register
     * and unregister from running twice.
     */
    private boolean familyPermissionRevoked = false;

    @NonNull
    @Override
    protected Class<HomeViewModel> getViewModelClass() {
        return HomeViewModel.class;
    }

    @Override
    public void observeData() {
        viewModel.familyModeLiveData.observe(this, this::onFamilyModeChanged);
        viewModel.locationDialogLiveData.observe(this, this::onLocationDialogVisibility);
    }

    @NonNull
    @Override
    public QuecHomePageFragmentBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return QuecHomePageFragmentBinding.inflate(inflater, container, false);
    }

    @Override
    public void showErrorView(boolean show) {
        super.showErrorView(show);
        Logger.debug(show + "");
        if (show) {
            binding.stateView.setVisibility(View.VISIBLE);
            binding.contentLayout.setVisibility(View.GONE);
        } else {
            binding.stateView.setVisibility(View.GONE);
            binding.contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sticky subscriptions also receive an event posted before this fragment registered, so a mode
     * change made elsewhere still triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handlerFamilyModeChangeEvent(FamilyModeChangeEvent event) {
        viewModel.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handlerSwitchCurrentFamilyEvent(SwitchCurrentFamilyEvent event) {
        viewModel.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handlerFamilyNoPermissionEvent(FamilyNoPermissionEvent event) {
        // Reports status 0 to the main service before reloading.
        MainServiceManager.getInstance().onStatusChanged(requireContext(), 0);
        viewModel.reload();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        viewModel.initData(QuecBaseApp.getInstance());
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // Must run before initLocationDialog, which builds the dialog with this context.
        context = getActivity();

        initLocationDialog();

        binding.stateView.setOnErrorViewListener(() -> onErrorRetry());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterFamilyEvents();
    }

    @Override
    public void onResume() {
        // Refreshes the view model before the base class resumes.
        viewModel.refresh();
        super.onResume();
    }

    private void initLocationDialog() {
        locationDialog = new LocationGuideDialog(context);
        locationDialog.setOnQuitClickListener(() -> onLocationDialogQuit());
        locationDialog.setOnGoSystemLocationClickListener(() -> onGoSystemLocation());
        locationDialog.setOnGoAppLocationClickListener(() -> onGoAppLocation());
    }

    private void onFamilyModeChanged(QuecFamilyModeConfigModel model) {
        // Data is reloaded on every config change; the family home needs both the config flag and
        // the OEM home mode, e.g. enabled with home mode off gives the device list.
        viewModel.loadData();
        if (model.getEnabledFamilyMode() && QuecOemAppConfig.INSTANCE.getBusiness().isHomeMode()) {
            showHomeFragment();
        } else {
            showDeviceFragment();
        }
    }

    private void showDeviceFragment() {
        // Clears the stored family id and role, since the device list runs without a family.
        KeyValueStore.getInstance().remove("familyId");
        KeyValueStore.getInstance().remove("familyRole");

        replaceFragment(HomeDeviceFragment.newInstance(null));

        unregisterFamilyEvents();
    }

    private void replaceFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitNowAllowingStateLoss();
    }

    private void onLocationDialogVisibility(Boolean show) {
        // A null value is ignored, leaving the dialog as it is.
        if (show == null) {
            return;
        }
        showLocationDialog(show);

        if (show) {
            if (locationDialog != null) {
                locationDialog.setContent(viewModel.locationTitle, viewModel.locationMessage);
            }
        } else {
            // Hiding the dialog counts as a refusal, which persists the flag and switches to the
            // family home.
            onPermissionRefused();
        }
    }

    private void showLocationDialog(boolean show) {
        if (show) {
            // The isShowing checks avoid showing an open dialog again or cancelling a closed one.
            if (!locationDialog.isShowing()) {
                locationDialog.show();
            }
        } else {
            if (locationDialog.isShowing()) {
                locationDialog.cancel();
            }
        }
    }

    private void onErrorRetry() {
        viewModel.reload();
    }

    private void onLocationDialogQuit() {
        locationDialog.cancel();
        onPermissionRefused();
    }

    private void onPermissionRefused() {
        KeyValueStore.getInstance().put("is_refuse_permission", true);
        showHomeFragment();
    }

    private void onGoSystemLocation() {
        locationDialog.cancel();
        // startActivity does not wait, so the branch below runs at once: if the app permission
        // step was already taken, the flow ends as a refusal; otherwise the status is re-checked.
        viewModel.systemLocationEnabled = true;
        Intent intent = new Intent();
        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        startActivity(intent);
        if (viewModel.appLocationEnabled) {
            onPermissionRefused();
        } else {
            viewModel.refreshLocationStatus();
        }
    }

    private void onGoAppLocation() {
        viewModel.appLocationEnabled = true;
        locationDialog.cancel();
        requestLocationPermission();
    }

    private void requestLocationPermission() {
        PermissionHelper.with(this)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .request((allGranted, grantedPermissions, deniedPermissions) -> onPermissionResult(allGranted, grantedPermissions, deniedPermissions));
    }

    /**
     * Whatever the grant result, permission state is re-read; if the system settings step was
     * already taken the flow ends, otherwise the location status is re-checked.
     */
    private void onPermissionResult(boolean allGranted, List grantedPermissions, List deniedPermissions) {
        viewModel.refreshLocationPermission(QuecBaseApp.getInstance());
        if (viewModel.systemLocationEnabled) {
            onPermissionRefused();
        } else {
            viewModel.refreshLocationStatus();
        }
    }

    /**
     * Removes the no-permission events registered by {@link #registerFamilyEvents()}.
     */
    private void unregisterFamilyEvents() {
        if (!familyPermissionRevoked) {
            return;
        }
        viewModel.removeEvent(5041);
        viewModel.removeEvent(5638);
        // Cleared so that a later showHomeFragment registers the codes again.
        familyPermissionRevoked = false;
    }

    /**
     * Registers a {@link FamilyNoPermissionEvent} for event codes 5041 and 5638, once.
     */
    private void registerFamilyEvents() {
        if (familyPermissionRevoked) {
            return;
        }
        FamilyNoPermissionEvent event = new FamilyNoPermissionEvent();
        viewModel.sendEvent(5041, event);
        viewModel.sendEvent(5638, event);
        familyPermissionRevoked = true;
    }

    private void showHomeFragment() {
        // Events are registered only after the family home replaces the current child.
        replaceFragment(HomeFragmentFactory.getInstance().createFragment(requireContext(), new Bundle()));
        registerFamilyEvents();
    }

}
