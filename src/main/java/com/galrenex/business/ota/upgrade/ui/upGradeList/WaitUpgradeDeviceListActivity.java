/*
 * Shows a paged list of devices waiting for an upgrade and lets the user start upgrades for one
 * device or for every eligible one, then follows their progress. The activity observes four
 * LiveData streams from the view model. Device pages go through handleDevicePage into the shared
 * devices list and the adapter, status updates patch the matching row, the switch model sets the
 * auto-upgrade text, and the loading flag toggles the retry layout. Each upgrade passes a
 * ConfirmDialog before startBatchUpgrade or startSingleUpgrade is called. The view model is marked
 * active between onResume and onPause, and every resume reloads the list.
 */
package com.galrenex.business.ota.upgrade.ui.upGradeList;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galrenex.basic.common.entity.QuecPageResponse;
import com.galrenex.basic.common.utils.ClickUtils;
import com.galrenex.business.ota.upgrade.R;
import com.galrenex.business.ota.upgrade.adapter.WaitUpgradeDeviceAdapter;
import com.galrenex.business.ota.upgrade.bean.DeviceUpgradeSwitchModel;
import com.galrenex.business.ota.upgrade.bean.WaitUpgradeDevice;
import com.galrenex.business.ota.upgrade.databinding.QuecOtaUpgradeActivityWaitUpgradeDeviceListBinding;
import com.galrenex.business.ota.upgrade.ui.autoUpgrade.AutoUpgradeActivity;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;
import com.galrenex.sdk.ota.upgrade.model.OtaUpgradeModel;
import com.galrenex.sdk.ota.upgrade.model.OtaUpgradeStatusModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listener.SingleClickListener;
import dialog.ConfirmDialog;
import upgrade.UpgradeLauncher;
import loading.LoadingUtil;
import logging.Logger;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import listener.ViewClickListener;

public class WaitUpgradeDeviceListActivity extends QuecBaseVMActivity<QuecOtaUpgradeActivityWaitUpgradeDeviceListBinding, WaitUpgradeDeviceListViewModel> {

    /**
     * Used only as the tag of the error log in refreshDeviceStatus.
     */
    private final String TAG = "WaitUpgradeDeviceListActivity";
    private WaitUpgradeDeviceAdapter adapter;
    /**
     * Backing list read by the click handlers, the back-press check and status updates; adapter
     * positions index into it, so it must keep the same order as the adapter data.
     */
    private List<WaitUpgradeDevice> devices = new ArrayList<>();
    /**
     * Snapshot of the key, plan id, product key and status of the device picked in
     * showUpgradeDialog; doUpgradeSingle builds its request from this copy.
     */
    private WaitUpgradeDevice selectedDevice;
    /**
     * Filled by showConfirmUpgrade and read later by startUpgrade when that dialog is confirmed.
     */
    private List<OtaUpgradeModel> upgradeModels;

    @NonNull
    @Override
    public QuecOtaUpgradeActivityWaitUpgradeDeviceListBinding inflateBinding() {
        return QuecOtaUpgradeActivityWaitUpgradeDeviceListBinding.inflate(getLayoutInflater());
    }

    @NonNull
    @Override
    protected Class<WaitUpgradeDeviceListViewModel> getViewModelClass() {
        return WaitUpgradeDeviceListViewModel.class;
    }

    @Override
    public void onBackPressed() {
        // When the view model reports an upgrading device, leaving needs confirmation: cancel only
        // dismisses, while exit dismisses and finishes without calling super.
        boolean showDialog = viewModel.hasUpgradingDevice(devices);
        if (showDialog) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText(getString(R.string.quec_ota_exit_confirm)).setMessageText(getString(R.string.quec_ota_exit_warning)).setCancelButton(getString(com.galrenex.basic.ui.R.string.quec_cancel), dialog::dismiss)
                    .setConfirmButtonWithColor(getString(R.string.quec_ota_exit), getColor(com.galrenex.ui.config.R.color.M4), () -> exitPage(dialog));
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here and set again in onResume, so the view model is active only while the page
        // is in the foreground.
        viewModel.setActive(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.setActive(true);
        // 页面重新可见时，立即刷新下设备列表
        viewModel.loadDeviceList();
    }

    @Override
    public void initData() {
        // The title bar back button goes through onBackPressed, so it gets the same exit
        // confirmation as the system back key.
        binding.titleBar
                .setOnBackClickListener(this::onBackClick)
                .build();
        initViews();
        initRecyclerView();
    }


    @Override
    public void observeData() {
        viewModel.pageLiveData.observe(this, this::onDevicePageLoaded);
        viewModel.switchLiveData.observe(this, this::updateSwitchView);
        viewModel.statusLiveData.observe(this, this::refreshDeviceStatus);
        viewModel.loadingLiveData.observe(this, this::updateLoadingState);

    }

    private void updateSwitchView(DeviceUpgradeSwitchModel model) {
        // The click handler in initViews compares this text against the opened string, so both
        // places must use the same resource.
        binding.tvAutoUpgradeStatus.setText(model.isUserDeviceUpgradeSwitch() ? getString(com.galrenex.ui.config.R$string.quec_setting_permission_opened) : getString(R.string.quec_ota_not_open));
    }

    private void initViews() {
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(this)) {
            binding.ivEmpty.setImageResource(R.mipmap.quec_ota_no_device_dark);
        } else {
            binding.ivEmpty.setImageResource(R.mipmap.quec_ota_no_device);
        }
        binding.autoUpgradeLayout.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // Whether auto-upgrade is on is read back from the displayed text, not from the
                // switch model.
                boolean isTagged = TextUtils.equals(getString(com.galrenex.ui.config.R$string.quec_setting_permission_opened), binding.tvAutoUpgradeStatus.getText());
                AutoUpgradeActivity.start(WaitUpgradeDeviceListActivity.this.context, isTagged);
            }
        });

        // 设置滚动监听器
        binding.scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 当滑动超过自动升级入口的高度时，显示title，隐藏自动升级入口
                if (scrollY >= binding.autoUpgradeLayout.getHeight()) {
                    binding.titleLayout.setVisibility(View.VISIBLE); // 显示title
                    binding.autoUpgradeLayout.setVisibility(View.GONE); // 隐藏自动升级按钮
                } else {
                    binding.titleLayout.setVisibility(View.GONE); // 隐藏当前title
                    binding.autoUpgradeLayout.setVisibility(View.VISIBLE); // 显示自动升级按钮
                }
            }
        });
        binding.btnUpgradeAll.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // Every device has its first-load flag cleared, even ones that are skipped; only
                // devices passing isUpgradable become requests.
                List<OtaUpgradeModel> toUpgradeDeviceList = new ArrayList<>();
                for (WaitUpgradeDevice toUpgradeDevice : devices) {
                    toUpgradeDevice.setNotFirstLoad(false);
                    // 仅对可升级的设备发起升级
                    if (isUpgradable(toUpgradeDevice)) {
                        OtaUpgradeModel model = toUpgradeModel(toUpgradeDevice);
                        model.setDeviceStatus(toUpgradeDevice.getDeviceStatus());
                        toUpgradeDeviceList.add(model);
                    }
                }
                // With no upgradable device the click does nothing, and no dialog appears.
                if (!toUpgradeDeviceList.isEmpty()) {
                    showConfirmUpgrade(toUpgradeDeviceList);
                }
            }
        });
        binding.retryLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                viewModel.loadDeviceList();
            }
        });
    }

    private void onBackClick(@NonNull View view) {
        onBackPressed();
    }

    private void updateLoadingState(Boolean loading) {
        // True shows the retry layout and hides the content; false does the reverse.
        binding.retryLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.contentLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    private void initRecyclerView() {
        adapter = new WaitUpgradeDeviceAdapter();
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ((SimpleItemAnimator) binding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        // Load-more fires only on a manual pull, and only when the list fills the screen.
        binding.refreshLayout.setEnableAutoLoadMore(false);
        binding.refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        binding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, while load-more advances pageIndex before
                // requesting, so the next page number is already stored when the response arrives.
                viewModel.pageIndex = 1;
                viewModel.loadDeviceList();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                viewModel.pageIndex++;
                viewModel.loadDeviceList();
            }
        });
    }

    private void onDevicePageLoaded(QuecPageResponse data) {
        handleDevicePage(data);
    }

    private void exitPage(ConfirmDialog dialog) {
        dialog.dismiss();
        finish();
    }

    private void showConfirmUpgrade(List<OtaUpgradeModel> toUpgradeDeviceList) {
        // Kept in a field because the confirm lambda runs later, in startUpgrade.
        upgradeModels = new ArrayList<>();
        upgradeModels.addAll(toUpgradeDeviceList);
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog
                .setTitleText(getString(R.string.quec_ota_warning))
                .setMessageText(getString(viewModel.containsBleDevice(devices) ? R.string.quec_ble_ota_start_toast : R.string.quec_ota_info))
                .setCancelButton(getString(com.galrenex.basic.ui.R.string.quec_cancel), dialog::dismiss)
                .setConfirmButton(getString(R.string.quec_ota_begin_update), () -> startUpgrade(dialog));
        dialog.show();
    }


    private void startUpgrade(ConfirmDialog dialog) {
        viewModel.startBatchUpgrade(this, upgradeModels);
        dialog.dismiss();
    }

    private OtaUpgradeModel toUpgradeModel(WaitUpgradeDevice toUpgradeDevice) {
        // Defaults: upload the plan status, and module id -1.
        return toUpgradeModel(toUpgradeDevice, true, -1);
    }

    private OtaUpgradeModel toUpgradeModel(WaitUpgradeDevice toUpgradeDevice, boolean uploadUpgradePlanStatus, int mcuModuleId) {
        // The plan id is unboxed with longValue(), so a device without a plan id cannot be
        // converted.
        return new OtaUpgradeModel(toUpgradeDevice.getProductKey(), toUpgradeDevice.getDeviceKey(), toUpgradeDevice.getPlanId().longValue(), uploadUpgradePlanStatus, mcuModuleId);
    }

    private void updateEmptyState(boolean empty) {
        if (empty) {
            binding.refreshLayout.setVisibility(View.GONE);
            binding.emptyLayout.setVisibility(View.VISIBLE); // 显示空布局
            binding.btnUpgradeAll.setVisibility(View.GONE);
        } else {
            binding.btnUpgradeAll.setVisibility(View.VISIBLE);
            binding.refreshLayout.setVisibility(View.VISIBLE);
            binding.emptyLayout.setVisibility(View.GONE);
        }

    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on the progress area count; fast repeats are dropped, and only upgradable
        // devices open the dialog.
        if (view.getId() == R.id.rl_progress) {
            if (ClickUtils.isFastClick()) {
                return;
            }
            WaitUpgradeDevice device = devices.get(position);
            if (isUpgradable(device)) {
                showUpgradeDialog(device);
            }
        }
    }

    private void handleDevicePage(QuecPageResponse<WaitUpgradeDevice> pageResponse) {
        // The loading indicator is hidden for every page that arrives, including a null page.
        LoadingUtil.hide(binding.refreshLayout);
        // A null page leaves the current list unchanged once the loader is hidden.
        if (pageResponse == null) return;

        // The first page replaces devices with the response's own list object; later pages are
        // appended to it.
        if (pageResponse.isFirstPage()) {
            devices = pageResponse.getList();
        } else {
            devices.addAll(pageResponse.getList());
        }

        // The empty state uses the accumulated list, so an empty later page still shows earlier
        // devices.
        updateEmptyState(devices.isEmpty());
        // 首页数据全部标记为非首次加载
        if (viewModel.currentPage == 1) {
            for (WaitUpgradeDevice dev : devices) {
                dev.setNotFirstLoad(true);
            }
        } else {
            // 加载更多时，根据已有数据更新首次加载标志
            List<WaitUpgradeDevice> oldDevices = adapter.getData();
            if (oldDevices != null && oldDevices.size() > 0) {
                for (WaitUpgradeDevice dev : devices) {
                    for (WaitUpgradeDevice oldDev : oldDevices) {
                        if (TextUtils.equals(dev.getDeviceKey(), oldDev.getDeviceKey()) && TextUtils.equals(dev.getProductKey(), oldDev.getProductKey())) {
                            dev.setNotFirstLoad(oldDev.isNotFirstLoad());
                        }
                    }
                }
            }
        }
        // Positions in the adapter now match indices in devices.
        adapter.setList(devices);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // 状态为 2 的设备不进入升级详情
        if (devices.get(position).getDeviceStatus() != 2) {
            // The detail launch passes the device key, product key, status, first-load flag and
            // plan id, then null and true.
            UpgradeLauncher.launch(this, devices.get(position).getDeviceKey(),
                    devices.get(position).getProductKey(), devices.get(position).getDeviceStatus(), devices.get(position).isNotFirstLoad(), devices.get(position).getPlanId(), null, true);
        }
    }

    /**
     * Trace: null gives false; status 5 gives false; status 3 gives true whatever the confirm
     * status; status 0 gives true unless the confirm status is 1; status 1 gives false.
     */
    private boolean isUpgradable(WaitUpgradeDevice toUpgradeDevice) {
        if (toUpgradeDevice == null) {
            return false;
        }
        if (toUpgradeDevice.getDeviceStatus() == 5) {
            return false;
        }
        // 状态为 3，或未确认且状态为 0 的设备，可以发起升级
        if (toUpgradeDevice.getDeviceStatus() == 3 ||
                (toUpgradeDevice.getUserConfirmStatus() != 1 && toUpgradeDevice.getDeviceStatus() == 0)) {
            return true;
        }
        // 其他情况不可以发起升级
        return false;
    }

    private void showUpgradeDialog(WaitUpgradeDevice device) {
        // A separate copy is taken so the request sent on confirm does not depend on the list
        // object.
        selectedDevice = new WaitUpgradeDevice();
        selectedDevice.setDeviceKey(device.getDeviceKey());
        selectedDevice.setPlanId(device.getPlanId());
        selectedDevice.setProductKey(device.getProductKey());
        selectedDevice.setDeviceStatus(device.getDeviceStatus());

        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog
                .setTitleText(getString(R.string.quec_ota_warning))
                .setMessageText(getString(viewModel.containsBleDevice(Collections.singletonList(device)) ? R.string.quec_ble_ota_start_toast : R.string.quec_ota_info))
                .setCancelButton(getString(com.galrenex.basic.ui.R.string.quec_cancel), dialog::dismiss)
                .setConfirmButton(getString(R.string.quec_ota_begin_update), () -> doUpgradeSingle(device, dialog));
        dialog.show();
    }

    private void refreshDeviceStatus(OtaUpgradeStatusModel model) {
        for (int i = 0; i < devices.size(); i++) {
            WaitUpgradeDevice device = devices.get(i);
            // The null check sits inside the loop, so an empty list never logs it, while a
            // non-empty list logs it and stops at the first pass.
            if (model.getModel() == null) {
                Logger.e(TAG, "refreshDeviceStatus::model is null");
                return;
            }
            // A row matches only when both device key and product key are equal; only the first
            // match is updated before the loop breaks.
            if (TextUtils.equals(model.getModel().getDk(), device.getDeviceKey()) && TextUtils.equals(model.getModel().getPk(), device.getProductKey())) {
                device.setDeviceStatus(model.getDeviceStatus());
                // The progress fraction is scaled and truncated: 0.456 becomes 45.
                device.setProgress((int) (model.getUpgradeProgress() * 100.0F));
                device.setUserConfirmStatus(model.getUserConfirmStatus());
                // Status 3 clears the first-load flag, like starting an upgrade from the list
                // does.
                if (model.getDeviceStatus() == 3) {
                    device.setNotFirstLoad(false);
                }
                device.setDeviceStatus(model.getDeviceStatus());
                devices.set(i, device);
                // Redraws only row i, which relies on devices and the adapter data sharing the
                // same order.
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void doUpgradeSingle(WaitUpgradeDevice device, ConfirmDialog dialog) {
        // Clearing the flag on the list item keeps the row in step with the upgrade just
        // requested.
        device.setNotFirstLoad(false);
        OtaUpgradeModel toUpgrade = toUpgradeModel(selectedDevice);
        toUpgrade.setDeviceStatus(selectedDevice.getDeviceStatus());
        // Runs before the dialog closes, passing this activity as context.
        viewModel.startSingleUpgrade(WaitUpgradeDeviceListActivity.this, toUpgrade);
        dialog.dismiss();
    }


}
