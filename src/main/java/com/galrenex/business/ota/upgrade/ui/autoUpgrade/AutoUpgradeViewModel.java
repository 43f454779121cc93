/*
 * Holds the auto-upgrade screen's state and turns each user action into a repository call whose
 * result is posted to a LiveData. Each request method shows loading first; each result handler
 * hides it, then posts the data on success or shows the server message as an error toast on
 * failure. pageIndex is public and set by the screen, while pageSize stays 10.
 */
package com.galrenex.business.ota.upgrade.ui.autoUpgrade;

import android.content.Intent;

import androidx.lifecycle.MutableLiveData;

import com.galrenex.basic.common.entity.QuecPageResponse;
import com.galrenex.basic.common.entity.QuecResult;
import ui.toast.ToastUtils2;
import com.galrenex.business.ota.upgrade.bean.AddDeviceModel;
import com.galrenex.business.ota.upgrade.bean.AutoUpgradeModel;
import com.galrenex.business.ota.upgrade.bean.UpgradeDevice;
import com.galrenex.business.ota.upgrade.repo.AutoUpgradeRepository;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;

import java.util.List;

public class AutoUpgradeViewModel extends QuecBaseViewModel {

    private final AutoUpgradeRepository repository = new AutoUpgradeRepository();
    public final MutableLiveData<QuecPageResponse<UpgradeDevice>> devicePageData = new MutableLiveData<>();
    /**
     * Filled only by loadAutoUpgradeList, which takes its own page arguments instead of pageIndex
     * and pageSize.
     */
    public final MutableLiveData<QuecPageResponse<AutoUpgradeModel>> autoUpgradePageData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> switchData = new MutableLiveData<>();
    public final MutableLiveData<AddDeviceModel> addResultData = new MutableLiveData<>();
    public final MutableLiveData<AddDeviceModel> removeResultData = new MutableLiveData<>();

    /**
     * One-based page number read by loadDevices; the screen resets it to 1 for fresh loads and
     * raises it for load-more.
     */
    public int pageIndex = 1;
    public final int pageSize = 10;

    public void loadDevices() {
        showLoading(true);
        repository.fetchUpgradeDevices(pageIndex, pageSize, this::onDeviceListResult);
    }

    /**
     * The parameters shadow the fields, so this listing leaves pageIndex untouched.
     */
    public void loadAutoUpgradeList(int pageIndex, int pageSize) {
        showLoading(true);
        repository.fetchAutoUpgradeList(pageIndex, pageSize, this::onAutoUpgradeListResult);
    }

    public void addDevices(List<AutoUpgradeModel> dataList) {
        showLoading(true);
        repository.addDevices(dataList, this::onAddDeviceResult);
    }

    public void setAutoUpgradeSwitch(boolean openSwitch) {
        showLoading(true);
        // The requested value is captured so the handler can post it back on success.
        repository.setAutoUpgradeSwitch(openSwitch, result -> onSwitchResult(openSwitch, result));
    }

    private void onAutoUpgradeListResult(QuecResult<QuecPageResponse<AutoUpgradeModel>> response) {
        showLoading(false);
        if (response.successCode()) {
            autoUpgradePageData.postValue(response.getData());
        } else {
            ToastUtils2.showError(response.getMsg());
        }
    }

    private void onDeviceListResult(QuecResult<QuecPageResponse<UpgradeDevice>> response) {
        showLoading(false);
        if (response.successCode()) {
            devicePageData.postValue(response.getData());
        } else {
            ToastUtils2.showError(response.getMsg());
        }
    }

    private void onSwitchResult(boolean openSwitch, QuecResult<Boolean> response) {
        showLoading(false);
        if (response.successCode()) {
            // Posts the value that was asked for, not the response data, so observers see the new
            // switch state.
            switchData.postValue(openSwitch);
        } else {
            ToastUtils2.showError(response.getMsg());
        }
    }

    private void onAddDeviceResult(QuecResult<AddDeviceModel> response) {
        showLoading(false);
        if (response.successCode()) {
            addResultData.postValue(response.getData());
        } else {
            ToastUtils2.showError(response.getMsg());
        }
    }

    private void onRemoveDeviceResult(QuecResult<AddDeviceModel> response) {
        showLoading(false);
        if (response.successCode()) {
            removeResultData.postValue(response.getData());
        } else {
            ToastUtils2.showError(response.getMsg());
        }
    }

    public void initFromIntent(Intent intent) {
        if (intent != null) {
            // A missing extra reads as false.
            boolean userUpgradeSwitch = intent.getBooleanExtra("UserUpgradeSwitch", false);
            // A value is posted even when the extra is missing; only a null intent posts nothing.
            switchData.postValue(userUpgradeSwitch);
        }
    }

    public void removeDevice(UpgradeDevice device) {
        showLoading(true);
        // The result goes to removeResultData, where the screen matches it against the selected
        // row.
        repository.removeDevice(device, this::onRemoveDeviceResult);
    }
}
