/*
 * Shows the devices passed in the intent extras so the user can rename them, mark them as commonly
 * used and pick a room for each, then submit them. initView builds the adapter and wires its
 * callbacks, and observeData subscribes to three view model LiveData values. The device list fills
 * the adapter and the room list is handed to it. The failure list either closes the page when
 * empty or opens a retry/exit dialog. In family mode edits stay in memory until confirm sends the
 * whole list; otherwise each rename goes straight to the repository and confirm just closes. Every
 * destroy posts an AddDeviceEvent.
 */
package com.galrenex.business.smart.config.device.edit;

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
import com.galrenex.business.smart.config.databinding.QuecSmartConfigActivityEditDeviceBinding;
import com.galrenex.business.smart.config.device.adapter.EditDeviceAdapter;
import com.galrenex.business.smart.config.device.bean.FailureDevice;
import com.galrenex.oem.config.QuecOemAppConfig;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import java.util.List;

import dialog.ConfirmDialog;
import org.greenrobot.eventbus.EventBus;
import storage.KeyValueStore;

/**
 * 设备编辑页
 */
public class EditMatterDeviceActivity extends QuecBaseVMActivity<QuecSmartConfigActivityEditDeviceBinding, EditMatterDeviceViewModel> {
    /**
     * Created in initView, whose family-mode flag decides how rows render; the click callbacks and
     * observers below all use it.
     */
    private EditDeviceAdapter adapter;
    private EditTextPopup popup;

    /**
     * 获取到设备列表
     *
     * @param deviceNames 设备列表
     */
    private void updateDeviceList(List<DeviceInfo> deviceNames) {
        // A null or empty list leaves the adapter's current rows in place instead of clearing
        // them.
        if (deviceNames == null || deviceNames.size() == 0) {
            return;
        }
        adapter.setList(deviceNames);
    }


    /**
     * 初始化监听器
     */
    private void initListeners() {
        binding.titleBar.setRightListener(this::onConfirmClick).updateViews();
        adapter.setOnEditDeviceClickListener(new EditDeviceAdapter.OnEditDeviceClickListener() {
            // The adapter passes the current flag, so the row stores its inverse. The change stays
            // in memory until confirm submits the adapter's data.
            @Override
            public void onCommonUsedChanged(DeviceInfo info, int position, boolean isCommonUsed) {
                //常用设备按钮点击回调
                info.setCommonUsed(!isCommonUsed);
                adapter.notifyItemChanged(position);

            }

            // roomPosition indexes the view model's roomList, the same list handed to the adapter
            // in onRoomsLoaded. The chosen room's frid is stored as the row's new frid and goes
            // out with the list on confirm.
            @Override
            public void onRoomSelected(DeviceInfo info, int position, int roomPosition) {
                //房间选择回调
                info.setNewFrid(viewModel.roomList.getValue().get(roomPosition).getFrid());
                adapter.notifyItemChanged(position);

            }

            @Override
            public void onEditNameClick(DeviceInfo info, int position) {
                //重命名回调
                showRenameDialog(info, position);

            }

        });
    }


    /**
     * 确定按钮点击事件
     * 家庭模式下,点击确定提交设备列表
     * 非家庭模式下,点击确定直接finish界面
     *
     * @param view
     */
    private void onConfirmClick(View view) {
        // In family mode the whole adapter list is submitted and the outcome arrives through
        // failureList. Otherwise renames were already saved one by one, so the page just closes.
        if (viewModel.familyMode) {
            viewModel.deleteDevices(adapter.getData());
        } else {
            finish();
        }

    }


    /**
     * Kept in a field so the retry and exit handlers can cancel it; a new dialog replaces it on
     * each failure result.
     */
    private ConfirmDialog dialog;//设置设备失败时弹窗

    /**
     * 处理失败设备列表
     * 列表为空页面直接finish
     *
     * @param devices
     */
    private void handleFailureDevices(List<FailureDevice> devices) {
        // A null or empty failure list means nothing failed, so the page closes.
        if (devices == null || devices.size() == 0) {
            finish();
        } else {
            showFailureDialog(devices);
        }
    }

    /**
     * 设置设备失败时弹窗提示
     *
     * @param devices
     */
    private void showFailureDialog(List<FailureDevice> devices) {
        // Joins the names with "、". For example, failures A, B and C give "A、B、C", followed by the
        // failure tip string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < devices.size(); i++) {
            FailureDevice device = devices.get(i);
            sb.append(device.getDeviceName());
            if (i != devices.size() - 1) {
                sb.append("、");
            }
        }
        dialog = new ConfirmDialog(context, com.galrenex.basic.ui.R.style.quec_basic_ui_MyDialog);
        dialog.setMessage(sb + getString(R.string.quec_set_device_fail_tip));
        dialog.setPositiveButton(getString(R.string.quec_connect_retry), this::onRetryClick);
        dialog.setNegativeButton(getString(R.string.quec_exit), this::onExitClick);
        dialog.show();
        dialog.setMode(1);
    }

    /**
     * 重试,重新提交设备列表
     */
    private void onRetryClick() {
        // Retry resubmits every row, not only the failed ones. A new failure result opens a fresh
        // dialog through handleFailureDevices.
        viewModel.deleteDevices(adapter.getData());
        dialog.cancel();
    }

    /**
     * 退出界面
     */
    private void onExitClick() {
        dialog.cancel();
        finish();
    }


    /**
     * 加载房间列表
     *
     * @param roomList
     */
    private void onRoomsLoaded(List<RoomModel> roomList) {
        // Without rooms the adapter keeps whatever room list it already has.
        if (roomList == null || roomList.size() == 0) {
            return;
        }
        viewModel.addRoomsToAdapter(adapter, roomList);
    }

    /**
     * 设备名称编辑框点击
     * 弹窗输入设备名称
     *
     * @param info     设备数据
     * @param position ⻆标
     */
    private void showRenameDialog(DeviceInfo info, int position) {
        // The popup starts with the current name, and input is capped at 14 characters.
        popup = new EditTextPopup(context).setTitle(getString(R.string.quec_smart_config_change_device_name)).setContent(info.getDeviceName())
                .setHint(getString(R.string.quec_family_device_input_name))
                .setCancelText(getString(R.string.quec_cancel)).setConfirmText(getString(R.string.quec_login_sure)).setMaxLength(14);
        popup.setEditTextListener(new EditTextPopup.EditTextListener() {
            @Override
            public void onConfirm(String name) {
                // The popup closes before the check, so confirming empty text simply drops the
                // rename.
                popup.dismiss();
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                // Family mode only changes the row locally until confirm. Non-family mode calls
                // the repository at once, and the row is redrawn only after the server accepts the
                // name.
                if (viewModel.familyMode) {
                    //家庭模式
                    info.setDeviceName(name);
                    adapter.notifyItemChanged(position);
                } else {
                    //⾮家庭模式
                    viewModel.renameDevice(info, name, position, adapter);
                }
            }
        });

        if (!popup.isShowing()) {
            popup.showPopupWindow();
        }

    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // 家庭模式
        if (QuecOemAppConfig.INSTANCE.getBusiness().isHomeMode()) {
            // Family mode needs both the OEM home-mode flag and the stored "familyModeEnabled"
            // switch, which defaults to false. The adapter gets the same value so its rows match
            // what onConfirmClick will do.
            boolean familyModeEnabled = KeyValueStore.getInstance().get("familyModeEnabled", false);// 家庭模式开关
            viewModel.familyMode = familyModeEnabled;
            adapter = new EditDeviceAdapter(familyModeEnabled);
        } else {
            // ⾮家庭模式
            adapter = new EditDeviceAdapter(false);
            viewModel.familyMode = false;
        }

        // 设置RecyclerView
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // With no item animator, notifyItemChanged redraws a row without the change animation.
        binding.recyclerView.setItemAnimator(null);
        binding.recyclerView.setAdapter(adapter);
        initListeners();
    }

    @Override
    public void initData() {
        // A missing extras bundle makes parseArguments return early, so no devices or rooms are
        // loaded.
        Bundle bundle = getIntent().getExtras();
        viewModel.parseArguments(bundle);
    }


    /**
     * 禁用返回键
     */

    @Override
    public void onBackPressed() {

    }

    @Override
    @NonNull
    protected Class<EditMatterDeviceViewModel> getViewModelClass() {
        return EditMatterDeviceViewModel.class;
    }

    /**
     * 发送添加设备事件
     */
    @Override
    protected void onDestroy() {
        // Posted on every destroy, whether the page closed through confirm, exit or an empty
        // failure list.
        EventBus.getDefault().post(new AddDeviceEvent());
        super.onDestroy();
    }


    @Override
    public void observeData() {
        // The device list is posted before rooms are requested, so addRoomsToAdapter normally
        // finds rows already present.
        viewModel.deviceList.observe(this, this::updateDeviceList);
        viewModel.roomList.observe(this, this::onRoomsLoaded);
        viewModel.failureList.observe(this, this::handleFailureDevices);
    }

    @NonNull
    @Override
    public QuecSmartConfigActivityEditDeviceBinding inflateBinding() {
        return QuecSmartConfigActivityEditDeviceBinding.inflate(getLayoutInflater());
    }


}
