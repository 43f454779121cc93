/*
 * Lets the user rename devices, mark them as common and assign rooms after adding them. initView
 * picks the adapter mode and wires the listeners. initData hands the intent extras to the view
 * model, and observeData forwards its rows, rooms and failure list. Confirm saves the adapter's
 * rows through the view model. An empty failure list returns to the main screen; otherwise a
 * dialog offers retry or exit. The adapter is created in initView and used by every observer
 * callback and by onDestroy, so it must exist before data arrives.
 */
package com.galrenex.business.smart.config.device.edit;

import app.mainservice.MainServiceManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galrenex.app.smart_home_sdk.bean.DeviceInfo;
import com.galrenex.basic.ui.popup.EditTextPopup;
import com.galrenex.business.family.api.model.RoomModel;
import com.galrenex.business.smart.config.R;
import com.galrenex.business.smart.config.api.AddDeviceEvent;
import com.galrenex.business.smart.config.api.OpenPanelEvent;
import com.galrenex.business.smart.config.databinding.QuecSmartConfigActivityEditDeviceBinding;
import com.galrenex.business.smart.config.device.adapter.EditDeviceAdapter;
import com.galrenex.business.smart.config.device.bean.FailureDevice;
import com.galrenex.oem.config.QuecOemAppConfig;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import logging.Logger;
import storage.KeyValueStore;
import dialog.ConfirmDialog;

public class EditDeviceActivity extends QuecBaseVMActivity<QuecSmartConfigActivityEditDeviceBinding, EditDeviceViewModel> {
    private EditDeviceAdapter adapter;
    private EditTextPopup editPopup;
    private ConfirmDialog dialog;
    @NonNull
    @Override
    public QuecSmartConfigActivityEditDeviceBinding inflateBinding() {
        return QuecSmartConfigActivityEditDeviceBinding.inflate(getLayoutInflater());
    }

    @Override
    public void observeData() {
        viewModel.deviceListLiveData.observe(this,this::onDevicesLoaded);
        viewModel.roomListLiveData.observe(this,this::onRoomListChanged);
        viewModel.failureListLiveData.observe(this,this::handleFailures);
    }

    private void onDevicesLoaded(List<DeviceInfo> list) {
        // A null or empty list keeps the adapter's current rows.
        if (list==null||list.size()==0) return;
        adapter.setList(list);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        viewModel.loadArguments(bundle);
    }

    private void initListeners() {
        binding.confirmButton.setOnClickListener(this::onConfirmClick);
        adapter.setOnEditDeviceClickListener(new EditDeviceAdapter.OnEditDeviceClickListener() {
            @Override
            public void onEditNameClick(DeviceInfo deviceInfo, int pos) {
                EditDeviceActivity.this.showEditNameDialog(deviceInfo,pos);
            }

            @Override
            public void onCommonUsedChanged(DeviceInfo deviceInfo, int pos, boolean isCommonUsed) {
                // Stores the opposite of the passed value, then redraws only that row.
                deviceInfo.setCommonUsed(!isCommonUsed);
                adapter.notifyItemChanged(pos);
            }

            @Override
            public void onRoomSelected(DeviceInfo deviceInfo, int pos, int select) {
                // select indexes the room list currently held by roomListLiveData, so rooms must
                // have been posted before a room can be picked.
                deviceInfo.setNewFrid(viewModel.roomListLiveData.getValue().get(select).getFrid());
                adapter.notifyItemChanged(pos);
            }
        });
    }

    private void onConfirmClick(View view) {
        viewModel.saveDevices(adapter.getData());
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Family mode is read from storage only in home mode, defaulting to false. The adapter and
        // the view model always get the same flag so they agree on how to save.
        if (QuecOemAppConfig.INSTANCE.getBusiness().isHomeMode()) {
            boolean familyModeEnabled = KeyValueStore.getInstance().
                    get("familyModeEnabled", Boolean.FALSE);
            viewModel.familyMode = familyModeEnabled;
            adapter = new EditDeviceAdapter(familyModeEnabled);
        } else {
            adapter = new EditDeviceAdapter(false);
            viewModel.familyMode = false;
        }
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        binding.recyclerView.setItemAnimator(null);
        binding.recyclerView.setAdapter(adapter);
        initListeners();
    }

    @NonNull
    @Override
    protected Class<EditDeviceViewModel> getViewModelClass() {
        return EditDeviceViewModel.class;
    }

    @Override
    public void onBackPressed() {
        // Returns to the main activity instead of finishing this one. FLAG_ACTIVITY_CLEAR_TOP
        // closes activities above an existing main instance, which includes this screen.
        Intent intent = new Intent(this, MainServiceManager.getInstance().getMainActivityClass(this));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void showEditNameDialog(DeviceInfo deviceInfo, int pos) {
        // A new popup is built on every tap, prefilled with the current name and limited to 64
        // characters.
        editPopup = new EditTextPopup(context)
                .setTitle(getString(R.string.quec_smart_config_change_device_name))
                .setContent(deviceInfo.getDeviceName())
                .setHint(getString(R.string.quec_family_device_input_name))
                .setCancelText(getString(R.string.quec_cancel))
                .setConfirmText(getString(R.string.quec_login_sure))
                .setMaxLength(64);
        editPopup.setEditTextListener(new EditTextPopup.EditTextListener() {
            @Override
            public void onConfirm(String text) {
                editPopup.dismiss();
                // An empty entry closes the popup without changing the name.
                if (TextUtils.isEmpty(text)) return;
                deviceInfo.setDeviceName(text);
                adapter.notifyItemChanged(pos);
            }
        });
        if (!editPopup.isShowing()) {
            editPopup.showPopupWindow();
        }
    }

    @Override
    protected void onDestroy() {
        // The event carries the last row's keys. For example, with rows A and B it sends B's pk
        // and dk; with no rows it is sent empty.
        List<DeviceInfo> data = adapter.getData();
        if (data.isEmpty()) {
            EventBus.getDefault().post(new AddDeviceEvent());
        } else {
            DeviceInfo deviceInfo = data.get(data.size() - 1);
            EventBus.getDefault().post(new AddDeviceEvent(deviceInfo.getPk(), deviceInfo.getDk()));
        }
        // Runs before super.onDestroy while the adapter still holds its rows.
        notifyOpenPanelIfSingle();
        super.onDestroy();
    }

    private void handleFailures(List<FailureDevice> list) {
        // No failures means every device was saved, so the screen leaves through onBackPressed.
        if (list==null || list.size() == 0) {
            onBackPressed();
        } else {
            //显示失败弹框，让选择是重试还是退出
            showFailureDialog(list);
        }
    }

    /**
     * 显示失败弹框，让选择是重试还是退出
     */
    private void showFailureDialog(List<FailureDevice> list) {
        // Joins the failed names with "、". For failures A, B and C the message becomes "A、B、C"
        // followed by the tip string.
        StringBuilder failureText = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            failureText.append(list.get(i).getDeviceName());
            if (i!=list.size()-1) {
                failureText.append("、");
            }
        }
        dialog = new ConfirmDialog(context, com.galrenex.basic.ui.R.style.quec_basic_ui_MyDialog);
        dialog.setMessage(failureText+getString(R.string.quec_set_device_fail_tip));
        // Retry resends all current rows, including the user's edits, not only the failed ones.
        dialog.setPositiveButton(getString(R.string.quec_connect_retry),()->retryConnect());
        dialog.setNegativeButton(getString(R.string.quec_exit),()-> exitSetup());
        dialog.show();
        // The button style is applied after show().
        dialog.setButtonStyle(1);
    }
    /**
     * 设置失败时，点击"重试"的处理方法
     */
    private void retryConnect() {
        viewModel.saveDevices(adapter.getData());
        dialog.cancel();
    }
    /**
     * 设置失败时，点击"退出"的处理方法
     */
    private void exitSetup() {
        dialog.cancel();
        onBackPressed();
    }

    private void onRoomListChanged(List<RoomModel> list) {
        // An empty room list is ignored and the adapter keeps any earlier rooms.
        if (list==null || list.size()==0) return;
        viewModel.applyRoomsToAdapter(adapter,list);
    }

    private void notifyOpenPanelIfSingle() {
        List<DeviceInfo> list = adapter.getData();
        // Only in home-list configuration, and only when exactly one device was edited, does
        // closing ask for that device's panel to open.
        if (QuecOemAppConfig.INSTANCE.getBusiness().isHomeList()) {
            if (list.size() == 1) {
                Logger.info("EditDeviceActivity", "notifyDeviceListOpenPanel");
                DeviceInfo info = list.get(0);
                OpenPanelEvent event = new OpenPanelEvent(info.getPk(), info.getDk());
                EventBus.getDefault().post(event);
            }
        }

    }
}
