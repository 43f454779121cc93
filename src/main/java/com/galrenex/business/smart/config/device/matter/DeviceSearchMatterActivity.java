/*
 * Drives the Matter device search screen by observing the view model's LiveData and reflecting it
 * in the views: scan spinner, found device list, per-device add progress, and the Bluetooth,
 * location, no-device and confirm dialogs. uiState values 1 and 2 start the spinner and a search,
 * and 3 stops both. onResume, Bluetooth state broadcasts and permission grants all call
 * refreshSearchState to re-check the environment. Tapping add or retry on a row either queues that
 * device at once or first asks for Wi-Fi credentials, whose submit then queues it. initData must
 * build the adapter, popups and receiver before the listeners and LiveData handlers use them.
 */
package com.galrenex.business.smart.config.device.matter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import chip.setuppayload.SetupPayload;

import com.galrenex.basic.common.entity.QuecResult;
import ui.toast.ToastUtils2;
import com.galrenex.business.smart.config.R;
import com.galrenex.business.smart.config.api.AddDeviceEvent;
import com.galrenex.business.smart.config.broadcast.BluetoothReceiver;
import com.galrenex.business.smart.config.customView.dialog.NoDeviceTipPopup;
import com.galrenex.business.smart.config.databinding.QuecSmartConfigActivityDeviceSearchMatterBinding;
import com.galrenex.business.smart.config.device.adapter.MatterDeviceAdapter;
import com.galrenex.business.smart.config.device.bean.DeviceState;
import com.galrenex.business.smart.config.device.bean.MatterAuthenticationBean;
import com.galrenex.business.smart.config.device.edit.EditMatterDeviceActivity;
import com.galrenex.sdk.matter.client.MatterClient;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;
import com.galrenex.sdk.smart.config.api.bean.DeviceBean;

import app.pairing.ui.ActivityHelper;
import app.pairing.ui.DeviceListConverter;
import app.pairing.ui.EnvChecker;
import app.pairing.ui.ErrorDialogHelper;
import wifi.WifiDataDialog;

import listener.ViewClickListener;

import java.io.Serializable;
import java.util.List;

import popup.BluetoothTipPopup;
import popup.LocationTipPopup;

import bluetooth.OnBleChangeStateListener;

import org.greenrobot.eventbus.EventBus;

import dialog.ConfirmDialog;

import service.MatterInfoSender;
import service.ServiceRegistry2;

/**
 * Supplies its layout binding and view model type to the base activity through inflateBinding and
 * getViewModelClass.
 */
public class DeviceSearchMatterActivity extends QuecBaseVMActivity<QuecSmartConfigActivityDeviceSearchMatterBinding, DeviceSearchMatterViewModel> {

    /**
     * Loaded in initAnimation and started on the loading icon when uiState is 1 or 2.
     */
    private Animation rotateAnimation;

    /**
     * One field shared by every confirm dialog: each show method overwrites it, and each button
     * handler cancels whichever dialog it currently holds.
     */
    private ConfirmDialog commonDialog;

private MatterDeviceAdapter deviceAdapter;
    /**
     * Stays null until registerBluetoothReceiver runs, which is why onDestroy checks it before
     * unregistering.
     */
    private BluetoothReceiver bluetoothReceiver = null;
    private WifiDataDialog authCodeDialog;
    /**
     * Row position from the latest showAuthDialog call, read later by the dialog's callback built
     * on first use.
     */
    private int authDialogPos;
    private NoDeviceTipPopup noDeviceTipPopup;

    private LocationTipPopup locationTipPopup;
    private BluetoothTipPopup bluetoothTipPopup;

    @Override
    public void observeData() {
        // Each handler receives LiveData updates only while this activity's lifecycle is active.
        // wifiPermissionTip is routed to the Bluetooth tip handler.
        viewModel.foundDevices.observe(this, this::handleDeviceList);
        viewModel.newDevicePosition.observe(this, this::onAdapterStateChanged);
        viewModel.uiState.observe(this, this::onScanStatusChanged);
        viewModel.searchTimeout.observe(this, this::onSearchTimeout);
        viewModel.noDeviceFound.observe(this, this::setNoDeviceTipVisible);
        viewModel.wifiPermissionTip.observe(this, this::onBluetoothStateChanged);
        viewModel.locationPermissionTip.observe(this, this::handleLocationTip);
        viewModel.deviceStates.observe(this, this::onDeviceStatesChanged);
        viewModel.needPermissionEvent.observe(this, this::handleExitDialog);
        viewModel.listStatus.observe(this, this::onAddSuccessCountChanged);
        viewModel.searchState.observe(this, this::onItemAnimationChanged);
        viewModel.setupPayloadLive.observe(this, this::showInvalidCodeToast);
        viewModel.attestationFailure.observe(this, this::onAuthenticationResult);
        viewModel.sameFabric.observe(this, this::showInvalidDomainToast);
    }

    /**
     * Marks one entry, then walks every state. Example: failureCount 0, two entries, first bean in
     * bind state 101: that bean becomes 102 before the loop. Unfinished entries with a bean are
     * handed to the view model, then copied into the adapter slot at their position. Finished
     * entries only redraw their row.
     */
    private void onDeviceStatesChanged(List<DeviceState> deviceStateList) {
        if (deviceStateList == null || deviceStateList.size() == 0) return;
        // The failureCount bound check keeps get() in range when failureCount has reached the list
        // size.
        if ((viewModel.failureCount < deviceStateList.size()) && deviceStateList.get(viewModel.failureCount).getDeviceBean().getDeviceBindState() == 101) {
            deviceStateList.get(viewModel.failureCount).getDeviceBean().setDeviceBindState(102);
        }
        for (DeviceState deviceState : deviceStateList) {
            boolean isEnd = deviceState.isEnd();
            int position = deviceState.getPosition();
            DeviceBean deviceBean = deviceState.getDeviceBean();
            if (!isEnd) {
                if (deviceState.getDeviceBean() == null) continue;
                viewModel.handleDeviceState(deviceState, deviceStateList, context);
                // The state's position must be a valid index into the adapter's data, or set
                // throws.
                deviceAdapter.getData().set(position, deviceBean);
                deviceAdapter.notifyItemChanged(position);
            } else {
                deviceAdapter.notifyItemChanged(position);
            }
        }
        // List status is recomputed from the adapter data only after every row is updated, so the
        // success count sees all new bind states.
        viewModel.updateListStatus(deviceAdapter.getData());
        viewModel.onAllDevicesFinished(deviceStateList);
    }

    /**
     * Turns off row animation before redrawing one row, so an update at this position doesn't
     * animate. Skipped while the list is empty.
     */
    private void onAdapterStateChanged(Integer pos) {
        if (deviceAdapter.getData() == null || deviceAdapter.getData().isEmpty()) return;
        deviceAdapter.setAnimationEnabled(false);
        deviceAdapter.notifyItemChanged(pos);
    }

    private void onAuthenticationResult(MatterAuthenticationBean authentication) {
        if (authentication == null) return;
        // Only type 1 opens the attestation dialog; other types are ignored.
        switch (authentication.getType()) {
            case 1:
                showAttestationFailDialog(authentication);
                break;
        }
    }

    /**
     * The retry-or-cancel dialog appears only when nothing was found. Either way uiState 3 stops
     * the spinner and timer, and the no-device tip is hidden.
     */
    private void onSearchTimeout(Boolean searchTimeout) {
        if (searchTimeout == null) return;
        if (searchTimeout) {
            if (deviceAdapter.getData() == null || deviceAdapter.getData().size() == 0) {
                showSearchTimeoutDialog();
            }
            viewModel.uiState.postValue(3);
            viewModel.noDeviceFound.postValue(false);
        }
    }

    private void onScanStatusChanged(Integer scanType) {
        // Logged before the null check, so a null value prints as "null".
        Log.e("scanType", scanType + "");
        if (scanType == null) return;
        // Types 1 and 2 both show the spinner and start a search; 3 hides it and cancels the
        // search timer; other values do nothing.
        switch (scanType) {
            case 1:
            case 2: {
                binding.ivLoading.setVisibility(View.VISIBLE);
                binding.ivLoading.startAnimation(rotateAnimation);
                viewModel.startSearch(context);
                break;
            }
            case 3: {
                binding.ivLoading.setVisibility(View.GONE);
                binding.ivLoading.clearAnimation();
                viewModel.cancelSearchTimer();
                break;
            }
        }
    }

    private void handleExitDialog(Boolean show) {
        if (show == null) return;
        if (show) {
            showExitDialog();
        }
    }


    /**
     * State 1 turns off change animations on the RecyclerView's item animator and the adapter.
     * Other states re-enable only the adapter's flag; the item animator settings stay as set.
     */
    private void onItemAnimationChanged(Integer searchState) {
        if (searchState == null) return;
        if (searchState == 1) {
            ((DefaultItemAnimator) binding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            binding.recyclerView.getItemAnimator().setChangeDuration(0);
            deviceAdapter.setAnimationEnabled(false);
        } else {
            deviceAdapter.setAnimationEnabled(true);
        }
    }

    private void handleDeviceList(List<DeviceBean> devices) {
        // An empty or null list is ignored, so the adapter keeps the rows it already shows.
        if (devices == null || devices.size() == 0) return;
        deviceAdapter.setList(devices);
        if (deviceAdapter.getData() != null && deviceAdapter.getData().size() > 0) {
            viewModel.noDeviceFound.postValue(false);
            // Before completionShown is set the tip shows the found count; after it, the
            // add-success status is recomputed instead.
            if (!viewModel.completionShown) {
                String tip = getString(R.string.quec_scanned_device, deviceAdapter.getData().size());
                binding.tvTip.setText(tip);
            } else {
                viewModel.updateListStatus(deviceAdapter.getData());
            }
        }
    }

    /**
     * Both non-negative cases format the tip with total and success counts. Example: 3 rows with 2
     * added gives (3, 2), shows Finish and hands off the Wi-Fi credentials. Zero hides Finish; a
     * negative count hides it and leaves the tip text alone.
     */
    private void onAddSuccessCountChanged(Integer successCount) {
        if (successCount == null) return;
        if (successCount > 0) {
            binding.btnFinish.setVisibility(View.VISIBLE);
            String tip = getString(R.string.quec_smart_config_add_device_success, deviceAdapter.getData().size(), successCount);
            binding.tvTip.setText(tip);
            viewModel.handleWifiCredentials();
        } else if (successCount == 0) {
            binding.btnFinish.setVisibility(View.GONE);
            String tip = getString(R.string.quec_smart_config_add_device_success, deviceAdapter.getData().size(), successCount);
            binding.tvTip.setText(tip);
        } else {
            binding.btnFinish.setVisibility(View.GONE);
        }
    }

    /**
     * The popup gets fresh BLE and location flags only when it is being shown.
     */
    private void handleLocationTip(Boolean show) {
        if (show == null) return;
        setLocationTipVisible(show);
        if (show && locationTipPopup != null) {
            locationTipPopup.updateState(viewModel.bleEnabled, viewModel.locationEnabled);
        }
    }
    /**
     * On grant the environment check runs again; otherwise the error dialog appears. The location
     * popup closes in both cases.
     */
    private void onLocationPermissionResult(QuecResult<Boolean> result) {
        if (result.getData()) {
            startScan();
        } else {
            ErrorDialogHelper.showError(this);
        }
        locationTipPopup.cancel();
    }

    /**
     * Closes the screen, then the popup.
     */
    private void onLocationTipQuit() {
        finish();
        locationTipPopup.cancel();
    }
    /**
     * UI state is reset before leaving for system settings; onResume then checks the environment
     * again on return.
     */
    private void openLocationSettings() {
        locationTipPopup.cancel();
        viewModel.resetUiState();
        Intent locationIntent = new Intent();
        locationIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(locationIntent);
    }

    private void requestLocationPermission() {
        EnvChecker.checkLocationPermission(this, this::onLocationPermissionResult);
    }

    /**
     * isShowing guards avoid showing an open popup twice or cancelling a closed one.
     */
    private void setLocationTipVisible(boolean show) {
        if (show) {
            if (!locationTipPopup.isShowing()) {
                locationTipPopup.show();
            }
        } else {
            if (locationTipPopup.isShowing()) locationTipPopup.cancel();
        }
    }

    /**
     * Showing the Bluetooth tip posts uiState 3, which stops the scan. Hiding it posts 1, which
     * restarts the spinner and search through onScanStatusChanged.
     */
    private void onBluetoothStateChanged(Boolean show) {
        if (show == null) return;
        setBluetoothTipVisible(show);
        if (show) {
            if (bluetoothTipPopup != null) {
                bluetoothTipPopup.updateState(viewModel.wifiConnected, viewModel.nearbyDevicesPermitted);
            }
            viewModel.uiState.postValue(3);
        } else {
            viewModel.uiState.postValue(1);
        }
    }

    private void setNoDeviceTipVisible(Boolean bool) {
        if (bool == null) return;
        // Hiding calls both dismiss and hide on the popup.
        if (bool) {
            noDeviceTipPopup.show();
        } else {
            noDeviceTipPopup.dismiss();
            noDeviceTipPopup.hide();
        }
    }

    private void setBluetoothTipVisible(boolean show) {
        if (show) {
            if (!bluetoothTipPopup.isShowing()) {
                bluetoothTipPopup.show();
            }
        } else {
            if (bluetoothTipPopup.isShowing()) bluetoothTipPopup.cancel();
        }
    }

    /**
     * The screen closes only when no devices were found; otherwise only the popup closes and the
     * found rows stay.
     */
    private void onBluetoothTipQuit() {
        if (deviceAdapter.getData() == null || deviceAdapter.getData().size() == 0) {
            finish();
        }
        bluetoothTipPopup.cancel();
    }
    /**
     * Permissions are re-read first. Without the nearby-devices permission a toast shows and the
     * popup stays open; with it, UI state is reset, the popup closes and the system Bluetooth
     * enable request starts.
     */
    private void openBluetoothSettings() {
        viewModel.refreshPermissions(context);
        if (!viewModel.nearbyDevicesPermitted) {
            ToastUtils2.showToast(context, getString(R.string.quec_please_open_app_ble_first));
        } else {
            viewModel.resetUiState();
            bluetoothTipPopup.cancel();
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
    }

    private void requestBluetoothPermission() {
        EnvChecker.checkBluetoothPermission(this, this::onBluetoothPermissionResult);
    }

    /**
     * Same flow as the location result: re-check on grant, error dialog on refusal, popup closed
     * either way.
     */
    private void onBluetoothPermissionResult(QuecResult<Boolean> result) {
        if (result.getData()) {
            startScan();
        } else {
            ErrorDialogHelper.showError(this);
        }
        bluetoothTipPopup.cancel();
    }

    @SuppressLint("MissingPermission")
    private void showBluetoothRequiredDialog() {
        commonDialog = new ConfirmDialog(context, com.galrenex.basic.ui.R.style.quec_basic_ui_MyDialog);
        commonDialog.setMessage(getString(R.string.quec_add_device_need_ble));
        commonDialog.setPositiveButton(getString(R.string.quec_setting_permission_open), this::enableBluetooth);
        commonDialog.setNegativeButton(getString(R.string.quec_cancel), this::dismissBluetoothDialog);
        commonDialog.show();
    }

    private void enableBluetooth() {
        startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        commonDialog.cancel();
    }

    private void dismissBluetoothDialog() {
        commonDialog.cancel();
    }

    /**
     * Credentials are stored before the device is queued, so the add that follows can read them.
     */
    private void onAuthSubmit(String ssid, String password, int pos) {
        viewModel.setWifiCredentials(ssid, password);
        DeviceBean deviceBean = deviceAdapter.getItem(pos);
        viewModel.addDeviceState(pos, deviceBean);
    }

    private void exitOnTimeout() {
        finish();
        commonDialog.cancel();
    }

    /**
     * Resumes commissioning with 0 as the attestation result, whereas cancelCommissioning passes
     * the device's own stored result.
     */
    private void continueCommissioning(MatterAuthenticationBean device) {
        MatterClient.getInstance().getDeviceController().continueCommissioningAfterDeviceAttestation(device.getDevicePointer(), 0);
        commonDialog.cancel();
    }

    private void cancelCommissioning(MatterAuthenticationBean device) {
        MatterClient.getInstance().getDeviceController().continueCommissioningAfterDeviceAttestation(device.getDevicePointer(), device.getAttestationResult());
        commonDialog.cancel();
    }

    private void dismissAuthDialog() {
        commonDialog.cancel();
    }

    /**
     * Devices are reset and the receiver unregistered before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        viewModel.resetDevices();
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
        }
        super.onDestroy();
    }


    /**
     * An active search (state 1) is moved to state 3 when the screen leaves the foreground, and
     * the permission prompt is refreshed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (viewModel.searchState.getValue() == 1) {
            viewModel.searchState.postValue(3);
        }
        viewModel.updatePermissionPrompt();
    }

    /**
     * Runs on every return to the foreground, including coming back from settings screens, so the
     * environment is checked again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("onResume","111111111111111111");
        startScan();
    }

    private void showExitDialog() {
        commonDialog = new ConfirmDialog(context, com.galrenex.basic.ui.R.style.quec_basic_ui_MyDialog);
        commonDialog.setMessage(getString(R.string.quec_smart_config_quit_tip));
        commonDialog.setPositiveButton(getString(R.string.quec_exit), this::confirmExit);
        commonDialog.setNegativeButton(getString(R.string.quec_cancel), this::dismissAuthDialog);
        commonDialog.show();
    }

    /**
     * Posts searchState 2 and tells subscribers of AddDeviceEvent when at least one device was
     * added, then closes the screen and the dialog.
     */
    private void confirmExit() {
        viewModel.searchState.postValue(2);
        if (viewModel.listStatus.getValue() > 0) {
            EventBus.getDefault().post(new AddDeviceEvent());
        }
        finish();
        commonDialog.cancel();
    }

    private void showSearchTimeoutDialog() {
        commonDialog = new ConfirmDialog(context, com.galrenex.basic.ui.R.style.quec_basic_ui_MyDialog);
        commonDialog.setTitle(getString(R.string.quec_search_timeout));
        commonDialog.setMessage(getString(R.string.quec_search_timeout_tip));
        commonDialog.setPositiveButton(getString(R.string.quec_try_again), this::retrySearch);
        commonDialog.setNegativeButton(getString(R.string.quec_cancel), this::exitOnTimeout);
        commonDialog.show();
    }


    private void showAttestationFailDialog(MatterAuthenticationBean authentication) {
        commonDialog = new ConfirmDialog(context, com.galrenex.basic.ui.R.style.quec_basic_ui_MyDialog);
        commonDialog.setTitle(getString(R.string.quec_matter_fail_title));
        commonDialog.setMessage(getString(R.string.quec_matter_fail_content));
        commonDialog.setPositiveButton(getString(R.string.quec_smart_config_continue), () -> continueCommissioning(authentication));
        commonDialog.setNegativeButton(getString(R.string.quec_cancel), () -> cancelCommissioning(authentication));
        commonDialog.show();
    }

    /**
     * uiState 2 restarts the spinner and search through onScanStatusChanged.
     */
    private void retrySearch() {
        commonDialog.cancel();
        viewModel.uiState.postValue(2);
    }

    private void showAuthDialog(int pos) {
        authDialogPos = pos;
        if (authCodeDialog == null) {
            // The dialog and its callback are built once. The callback reads the pos stored by
            // the latest call, which is also passed to setRowTag.
            authCodeDialog = new WifiDataDialog(this, (wifiSsid, wifiPwd, config) -> {
                onAuthCallback(authDialogPos, wifiSsid, wifiPwd, config);
            });
        }
        authCodeDialog.setRowTag(pos);
        authCodeDialog.show();
    }

    /**
     * Dismisses the credential dialog, then submits the entered SSID and password for the stored
     * row.
     */
    private void onAuthCallback(int pos, String wifiSsid, String wifiPwd, int selectedConfig) {
        authCodeDialog.dismiss();
        onAuthSubmit(wifiSsid, wifiPwd, pos);
    }

    /**
     * The popups are built before the receiver is registered, because its callback can call
     * setBluetoothTipVisible, which needs bluetoothTipPopup.
     */
    private void initViews() {
        noDeviceTipPopup = new NoDeviceTipPopup(context, 1);
        initLocationTip();
        initBluetoothTip();
        registerBluetoothReceiver();
    }

    private void registerBluetoothReceiver() {
        bluetoothReceiver = new BluetoothReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothReceiver.setOnBleChangeStateListener(new OnBleChangeStateListener() {
            @Override
            public void onBleStateChanged(int state) {
                // States 1 and 0 both trigger an environment check; 0 hides the Bluetooth tip
                // first. Other states are ignored.
                if (state == 1) {
                    viewModel.refreshSearchState(context);
                } else if (state == 0) {
                    setBluetoothTipVisible(false);
                    viewModel.refreshSearchState(context);
                }
            }
        });
        registerReceiver(bluetoothReceiver, intentFilter);
    }

    @SuppressLint("MissingPermission")
    private void initBluetoothTip() {
        bluetoothTipPopup = new BluetoothTipPopup(context);
        bluetoothTipPopup.setOnQuitClickListener(this::onBluetoothTipQuit);
        bluetoothTipPopup.setOnGoSystemBlueToothClickListener(this::openBluetoothSettings);
        bluetoothTipPopup.setOnGoAppBlueToothClickListener(this::requestBluetoothPermission);
    }

    private void initLocationTip() {
        locationTipPopup = new LocationTipPopup(context);
        locationTipPopup.setOnQuitClickListener(this::onLocationTipQuit);
        locationTipPopup.setOnGoSystemLocationClickListener(this::openLocationSettings);
        locationTipPopup.setOnGoAppLocationClickListener(this::requestLocationPermission);
    }

    /**
     * Stable ids must be set before setAdapter, since RecyclerView rejects the change once the
     * adapter has observers.
     */
    private void initRecyclerView() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        deviceAdapter = new MatterDeviceAdapter();
        deviceAdapter.setHasStableIds(true);
        binding.recyclerView.setAdapter(deviceAdapter);
    }

    private void startScan() {
        viewModel.refreshSearchState(context);
    }

    private void initAnimation() {
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.quec_smart_config_rotaterepeat);
        // A linear interpolator keeps the rotation at a constant speed across each repeat.
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
    }

    private void initListeners() {
        // Passes the room id under "search_zoom_id", the family id and the converted device list
        // to the edit screen, then closes this screen.
        binding.btnFinish.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, EditMatterDeviceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("search_zoom_id",viewModel.roomId);
                bundle.putString("familyId",viewModel.familyId);
                bundle.putSerializable("data", (Serializable) DeviceListConverter.convert(deviceAdapter.getData()));
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

        binding.backView.setBackListener(this::onBackClick).updateViews();
        // In pair mode 1 the row is queued at once. Otherwise it is also queued at once when a
        // device was already added or a search is running (state 1); only in the remaining case
        // are Wi-Fi credentials asked for first.
        deviceAdapter.setOnAddItemClickListener(new MatterDeviceAdapter.OnDeviceItemClickListener() {
            @Override
            public void onAddItemClick(DeviceBean deviceBean, int position) {
                Log.e("onAddItemClick", "position=" + position);
                if (viewModel.pairMode == 1) {
                    viewModel.addDeviceState(position, deviceBean);
                    return;
                }
                if (viewModel.listStatus.getValue() > 0 || viewModel.searchState.getValue() == 1) {
                    viewModel.addDeviceState(position, deviceBean);
                    return;
                }
                showAuthDialog(position);
            }

            @Override
            public void onRetryItemClick(DeviceBean deviceBean, int position) {
                if (viewModel.pairMode == 1) {
                    viewModel.addDeviceState(position, deviceBean);
                    return;
                }
                // Outside pair mode 1, a retry first re-reads permissions and stops at the
                // Bluetooth dialog when there is no Wi-Fi connection; otherwise it follows the add
                // rules.
                viewModel.refreshPermissions(context);
                if (!viewModel.wifiConnected) {
                    showBluetoothRequiredDialog();
                    return;
                }
                Log.e("onRetryItemClick", "position=" + position);
                if (viewModel.listStatus.getValue() > 0 || viewModel.searchState.getValue() == 1) {
                    viewModel.addDeviceState(position, deviceBean);
                    return;
                }
                showAuthDialog(position);
            }
        });
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Back is consumed without closing while canStartSearch is false, since the base
     * implementation is not called. When it is true, AddDeviceEvent is posted if any device was
     * added, then the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (viewModel.canStartSearch()) {
            if (viewModel.listStatus.getValue() > 0) {
                EventBus.getDefault().post(new AddDeviceEvent());
            }
            finish();
        }
    }

    @Override
    public void initData() {
        // Non-UI setup comes first: the Matter info service, home ids and the scanned code from
        // the launching intent. The adapter is then created before initListeners attaches its
        // click handlers.
        ServiceRegistry2.getService(MatterInfoSender.class).init(null);

        viewModel.loadHomeIds();
        Intent mIntent = getIntent();
        viewModel.parseQrIntent(mIntent, context);
        ActivityHelper.init(this);

        initAnimation();
        initRecyclerView();
        initViews();

        initListeners();
    }

    /**
     * Only a null payload, meaning the scanned code could not be used, shows the invalid-code
     * toast.
     */
    private void showInvalidCodeToast(SetupPayload setupPayload) {
        if (setupPayload == null) {
            ToastUtils2.showToast(context, getString(R.string.quec_matter_code_illegality));
        }
    }

    @Override
    @NonNull
    public QuecSmartConfigActivityDeviceSearchMatterBinding inflateBinding() {
        return QuecSmartConfigActivityDeviceSearchMatterBinding.inflate(getLayoutInflater());
    }

    @Override
    @NonNull
    protected Class<DeviceSearchMatterViewModel> getViewModelClass() {
        return DeviceSearchMatterViewModel.class;
    }

    private void showInvalidDomainToast(Boolean sameFabric) {
        if (sameFabric == null) return;
        // A true value shows the user-domain toast; false does nothing.
        if (sameFabric) {
            ToastUtils2.showToast(context, getString(R.string.quec_matter_user_domain_illegality));
        }
    }

}
