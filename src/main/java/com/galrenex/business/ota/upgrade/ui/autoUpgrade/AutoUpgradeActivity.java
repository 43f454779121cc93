/*
 * Screen listing the devices enrolled in automatic upgrade, with the user's switch and add and
 * remove actions. It starts from the switch value in the launch intent, which the view model posts
 * back through switchData; an on value loads page 1 of devices and an off value clears the list.
 * Pages arrive through devicePageData and replace or extend the devices list, which is handed to
 * the adapter and to the add popup. Add and remove results come back as AddDeviceModel and either
 * reload from page 1 or drop the selected row. The view model's pageIndex is driven from here: set
 * to 1 before each fresh load and raised on load-more.
 */
package com.galrenex.business.ota.upgrade.ui.autoUpgrade;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galrenex.basic.common.entity.QuecPageResponse;
import com.galrenex.basic.common.utils.ClickUtils;
import ui.toast.ToastUtils2;
import com.galrenex.business.ota.upgrade.R;
import com.galrenex.business.ota.upgrade.adapter.AutoUpgradeDeviceAdapter;
import com.galrenex.business.ota.upgrade.bean.AddDeviceModel;
import com.galrenex.business.ota.upgrade.bean.UpgradeDevice;
import com.galrenex.business.ota.upgrade.databinding.QuecOtaUpgradeActivityAutoUpgradeBinding;
import com.galrenex.business.ota.upgrade.popup.AddDevicePopup;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import listener.ViewClickListener;

import java.util.ArrayList;
import java.util.List;

import dialog.ConfirmDialog;
import loading.LoadingUtil;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class AutoUpgradeActivity extends QuecBaseVMActivity<QuecOtaUpgradeActivityAutoUpgradeBinding, AutoUpgradeViewModel> {

    /**
     * Rows currently shown; the first page's list replaces this reference and later pages are
     * appended to it.
     */
    private List<UpgradeDevice> devices = new ArrayList<>();
    private AutoUpgradeDeviceAdapter deviceAdapter;
    private AddDevicePopup addDevicePopup;
    private ConfirmDialog removeDialog;
    /**
     * Index of the row whose remove button was tapped; stays -1 until then and is read both when
     * removal is confirmed and when its result arrives.
     */
    private int selectedPosition = -1;
    /**
     * Mirrors the switch value last shown; a tap on the switch requests its negation.
     */
    private boolean upgradeSwitchOn;

    public static void start(Context context, boolean userUpgradeSwitch) {
        Intent intent = new Intent(context, AutoUpgradeActivity.class);
        // The extra key must match the one read by AutoUpgradeViewModel.initFromIntent, otherwise
        // the switch starts off.
        intent.putExtra("UserUpgradeSwitch", userUpgradeSwitch);
        context.startActivity(intent);
    }

    @NonNull
    @Override
    public QuecOtaUpgradeActivityAutoUpgradeBinding inflateBinding() {
        return QuecOtaUpgradeActivityAutoUpgradeBinding.inflate(getLayoutInflater());
    }

    @NonNull
    @Override
    protected Class<AutoUpgradeViewModel> getViewModelClass() {
        return AutoUpgradeViewModel.class;
    }

    @Override
    public void observeData() {
        viewModel.devicePageData.observe(this, this::onDevicePageLoaded);
        viewModel.switchData.observe(this, this::onSwitchChanged);
        viewModel.addResultData.observe(this, this::onDeviceAdded);
        viewModel.removeResultData.observe(this, this::onDeviceRemoved);
    }

    private void onDevicePageLoaded(QuecPageResponse<UpgradeDevice> data) {
        handleDevicePage(data);
    }

    private void onSwitchChanged(Boolean switchOn) {
        updateSwitchView(switchOn);
        // pageIndex is reset first so the loaded page counts as the first page and replaces the
        // list.
        if (switchOn) {
            viewModel.pageIndex = 1;
            viewModel.loadDevices();
        } else {
            // No request is made; the list is cleared locally. Because updateSwitchView already
            // set upgradeSwitchOn to false, updateEmptyState also hides the add button.
            devices.clear();
            updateEmptyState();
        }
    }

    private void onDeviceAdded(AddDeviceModel model) {
        addDevicePopup.dismiss();
        // For example, two failed devices format the message with "2"; the list is reloaded from
        // page 1 whether or not any failed.
        if (model.getFailureList().size() > 0) {
            ToastUtils2.showToast(String.format(getString(R.string.quec_ota_add_device_fail), String.valueOf(model.getFailureList().size())));
        }
        viewModel.pageIndex = 1;
        viewModel.loadDevices();
    }

    private void onDeviceRemoved(AddDeviceModel response) {
        List<AddDeviceModel.DeviceItem> successList = response.getSuccessList();
        // The row is dropped only when exactly one device succeeded and its pk and dk match the
        // selected row; the bounds check covers a position left stale after the list changed, and
        // in every other case the list stays as it is.
        if (successList.size() == 1) {
            if (selectedPosition >= 0 && selectedPosition < devices.size()) {
                if (TextUtils.equals(devices.get(selectedPosition).getDk(), successList.get(0).getDk())
                        && TextUtils.equals(devices.get(selectedPosition).getPk(), successList.get(0).getPk())) {
                    devices.remove(selectedPosition);
                    updateEmptyState();
                    deviceAdapter.setList(devices);
                }
            }
        }
    }

    @Override
    public void initData() {
        // initFromIntent posts the starting switch value; since postValue delivers on a later
        // main-thread pass, the adapter created by initRecyclerView exists before onSwitchChanged
        // triggers the first load.
        viewModel.initFromIntent(getIntent());
        initViewState();
        bindClickListeners();
        initRecyclerView();
    }

    private void initViewState() {
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(this)) {
            binding.emptyImage.setImageResource(R.mipmap.quec_ota_no_device_dark);
        } else {
            binding.emptyImage.setImageResource(R.mipmap.quec_ota_no_device);
        }
        binding.titleBar.setOnBackClickListener(this::onBackClick).build();

        // Swaps to the sticky header once the scroll passes the header's height; for example, with
        // a 200 px header a scrollY of 200 shows the sticky one.
        binding.scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY >= binding.headerLayout.getHeight()) {
                    binding.stickyHeader.setVisibility(View.VISIBLE);
                    binding.normalHeader.setVisibility(View.GONE);
                } else {
                    binding.stickyHeader.setVisibility(View.GONE);
                    binding.normalHeader.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    private void showAddDevicePopup() {
        // The popup is built once and reused; touches outside it do not dismiss it.
        if (addDevicePopup == null) {
            addDevicePopup = new AddDevicePopup(context, viewModel);
            addDevicePopup.setOutsideTouchable(false);
            addDevicePopup.setFocusable(false);
            addDevicePopup.setPopupGravity(Gravity.BOTTOM);
        }
        if (!addDevicePopup.isShowing()) {
            // The current list is passed in on every show so the popup sees the latest rows.
            addDevicePopup.setDevices(devices);
            addDevicePopup.showPopup();
        }
    }

    private void bindClickListeners() {
        binding.switchImage.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The icon does not change here; it changes only when a successful result comes
                // back through switchData.
                viewModel.setAutoUpgradeSwitch(!upgradeSwitchOn);
            }
        });

        binding.addDeviceButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                showAddDevicePopup();
            }
        });

        binding.addDeviceEntry.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                showAddDevicePopup();
            }
        });
    }

    private void updateSwitchView(boolean switchOn) {
        upgradeSwitchOn = switchOn;
        binding.switchImage.setImageResource(switchOn
                ? R.mipmap.quec_ota_upgrade_switch_on
                : R.mipmap.quec_ota_upgrade_switch_off);
    }

    private void handleDevicePage(QuecPageResponse<UpgradeDevice> data) {
        // The loading state is cleared before the null check, so a null page still ends the
        // spinner.
        LoadingUtil.hide(binding.refreshLayout);
        if (data == null) {
            return;
        }
        if (data.isFirstPage()) {
            devices = data.getList();
        } else {
            devices.addAll(data.getList());
        }
        // When no more pages remain, load-more is stopped and the no-more footer is shown;
        // otherwise loading is reset so load-more can fire again.
        if (!data.hasMore()) {
            LoadingUtil.setNoMoreData(binding.refreshLayout);
            binding.noMoreView.setVisibility(View.VISIBLE);
        } else {
            LoadingUtil.resetLoading(binding.refreshLayout);
            binding.noMoreView.setVisibility(View.GONE);
        }
        updateEmptyState();
        deviceAdapter.setList(devices);
    }

    private void updateEmptyState() {
        if (devices.isEmpty()) {
            binding.refreshLayout.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.VISIBLE);
            // The add button on the empty view is shown only while the switch is on.
            binding.addDeviceButton.setVisibility(upgradeSwitchOn ? View.VISIBLE : View.GONE);
        } else {
            binding.refreshLayout.setVisibility(View.VISIBLE);
            binding.emptyView.setVisibility(View.GONE);
        }
    }

    private void initRecyclerView() {
        deviceAdapter = new AutoUpgradeDeviceAdapter();
        deviceAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerView.setAdapter(deviceAdapter);
        ((SimpleItemAnimator) binding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Refresh starts disabled and load-more enabled; the listener below runs only for
        // enabled actions.
        binding.refreshLayout.setEnableRefresh(false);
        binding.refreshLayout.setEnableLoadMore(true);
        binding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                viewModel.pageIndex = 1;
                // The adapter is emptied before the reload so old rows are not shown while page 1
                // loads.
                deviceAdapter.setList(new ArrayList<>());
                viewModel.loadDevices();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The index is raised before the request, so going from page 1 asks for page 2.
                viewModel.pageIndex++;
                viewModel.loadDevices();
            }
        });
    }

    private void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (view.getId() == R.id.tv_remove) {
            // Quick repeated taps are ignored so one tap does not open the dialog twice.
            if (ClickUtils.isFastClick()) {
                return;
            }
            selectedPosition = position;
            showRemoveDialog();
        }
    }

    private void showRemoveDialog() {
        if (removeDialog == null) {
            // The dialog is built once and reused; its buttons dismiss it or confirm the removal.
            removeDialog = new ConfirmDialog(this)
                    .setTitle(getString(R.string.quec_ota_remove_device_tips))
                    .setMessage(getString(R.string.quec_ota_remove_auto_device))
                    .setNegativeButton(getString(com.galrenex.basic.ui.R.string.quec_cancel), this::dismissRemoveDialog)
                    .setPositiveButton(getString(com.galrenex.ui.config.R$string.quec_remove), this::confirmRemoveDevice);
        }
        if (!removeDialog.isShowing()) {
            removeDialog.show();
        }
    }

    private void confirmRemoveDevice() {
        // The row stays in the list until the result reaches onDeviceRemoved, which removes it
        // only if the reply matches.
        viewModel.removeDevice(devices.get(selectedPosition));
        removeDialog.dismiss();
    }

    private void dismissRemoveDialog() {
        removeDialog.dismiss();
    }

}
