/*
 * Backs a single device's firmware upgrade screen. handleIntent reads the product keys and flags
 * from the launching extras, then loadLocalInfo posts any cached status and OTA info from the
 * repository, falling back to a network check and a remote query. Results, loading, errors and
 * network failures reach the UI through the LiveData fields. A status callback registered in the
 * constructor narrows repository-wide status updates to the current product pair. startUpgrade and
 * the confirm/reset path act on the repository, and onCleared releases it, clearing the callback
 * and cache only when the screen was not opened from the list.
 */
package com.galrenex.business.ota.upgrade.ui.single;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.ota.upgrade.bean.DeviceResult;
import com.galrenex.business.ota.upgrade.repo.OtaUpgradeRepository;
import com.galrenex.oem.config.utils.NetworkUtil;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;
import com.galrenex.sdk.ota.upgrade.entry.QuecOtaInfo;
import com.galrenex.sdk.ota.upgrade.model.OtaUpgradeStatusModel;

import devicemodel.DeviceModelProxy;
import permission.PermissionRequester;

import java.util.List;

/**
 * Desc :固件升级vm
 **/
public class SingleUpGradeViewModel extends QuecBaseViewModel {
    /**
     * Each view model builds its own repository instance tagged with this class name; onCleared
     * releases it.
     */
    private final OtaUpgradeRepository repository = new OtaUpgradeRepository("SingleUpGradeViewModel");
    public String productDk;
    public String productPk;
    public boolean isNotFirstLoad;
    private long planId;
    public int deviceStatus;
    public MutableLiveData<OtaUpgradeStatusModel> statusLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> upgradeResultLiveData = new MutableLiveData<>();// 固件升级结果
    public MutableLiveData<QuecOtaInfo> otaInfoLiveData = new MutableLiveData<>();// 查询设备版本结果
    public MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> upgradeNotNeededLiveData = new MutableLiveData<>();// 检查到无需升级
    public MutableLiveData<List<DeviceResult>> deviceListLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> noDataLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> networkErrorLiveData = new MutableLiveData<>(false);
    /**
     * TYPE_* and MODE_* pair up by value (1 upgrade, 0 check); loadLocalInfo passes TYPE_CHECK
     * where fetchOtaInfo expects a mode, and it is read as check mode because the values match.
     */
    public final int TYPE_UPGRADE = 1;
    public final int MODE_UPGRADE = 1;
    public final int TYPE_CHECK = 0;
    public final int MODE_CHECK = 0;
    /**
     * Stays true unless the launching extras carry a non-empty device model that the proxy
     * rejects.
     */
    public boolean isSupportedModel = true;
    /**
     * Set from the extras; when true, isUpgradable returns false and onCleared leaves the
     * repository's status callback and cache in place.
     */
    public boolean fromList = false;
    private QuecCallback<OtaUpgradeStatusModel> statusCallback;

    public SingleUpGradeViewModel() {
        // Registering here means status updates can arrive before handleIntent sets productDk and
        // productPk; onStatusUpdate then compares them against null keys and drops them unless the
        // model's keys are null too.
        registerStatusCallback();
    }

    public boolean isUpgradable() {
        // Offline devices and list entry return before the status lookup; a device status of 1 is
        // the only value accepted as upgradable.
        if (!isOnline() || fromList) return false;
        OtaUpgradeStatusModel upGradeStatusModel = repository.getUpgradeStatus(productPk, productDk);
        return upGradeStatusModel != null && upGradeStatusModel.getDeviceStatus() == 1;
    }

    public void fetchOtaInfo(int mode) {
        showLoading(true);
        // The network check is asynchronous; loading stays shown until onNetworkChecked or the OTA
        // fetch callback hides it.
        NetworkUtil.getCurrentNetworkStatus(hasNetwork -> onNetworkChecked(mode, hasNetwork), QuecBaseApp.getInstance());
    }

    private void onNetworkChecked(int mode, boolean hasNetwork) {
        if (hasNetwork) {
            repository.getOtaInfo(productDk, productPk, result -> onFetchInfoResult(mode, result));
        }else {
            showLoading(false);
        }
        // Posted on both branches, so a later successful check clears an earlier network-error
        // flag.
        networkErrorLiveData.postValue(!hasNetwork);
    }

    private void onFetchInfoResult(int mode, QuecResult<QuecOtaInfo> result) {
        showLoading(false);
        if (result.isSuccess()) {
            QuecOtaInfo ota = result.getData();
            // A successful call with no data means there is no firmware to offer: mode 1 posts
            // upgradeNotNeededLiveData, while mode 0 posts noDataLiveData.
            if (ota == null) {
                if (mode == MODE_UPGRADE) {
                    upgradeNotNeededLiveData.postValue(true);
                } else {
                    noDataLiveData.postValue(true);
                }
            } else {
                otaInfoLiveData.postValue(ota);
            }
        } else {
            if (mode == MODE_UPGRADE) {
                upgradeNotNeededLiveData.postValue(true);
            }
            showError(result.getCode(), result.getMsg());
            // Only these two message texts flag a network error; other failures show the error but
            // leave networkErrorLiveData unchanged. getMsg is dereferenced here, so a failed
            // result needs a non-null message.
            if (result.getMsg().equals("timeout") || result.getMsg().contains("Unable to resolve host")) {
                networkErrorLiveData.postValue(true);
            }
        }
    }

    public boolean isOnline() {
        return repository.isDeviceOnline(productPk, productDk);
    }

    public void handleIntent(Intent intent) {
        if (intent == null) return;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            productDk = extras.getString("quec_ota_upgrade_product_dk");
            productPk = extras.getString("quec_ota_upgrade_product_pk");
            // Missing extras fall back to Bundle defaults: 0 for planId and deviceStatus, false
            // for the booleans, null for the keys.
            planId = extras.getLong("quec_ota_upgrade_plan_id");
            deviceStatus = extras.getInt("quec_ota_upgrade_device_status");
            isNotFirstLoad = extras.getBoolean("quec_ota_upgrade_is_not_first_load");
            fromList = extras.getBoolean("quec_ota_upgrade_form_list");
            readDeviceModel(extras);
            // Runs after the keys are set, since the local lookups use them.
            loadLocalInfo(productPk, productDk);
        }
    }

    private void readDeviceModel(Bundle extras) {
        String deviceModel = extras.getString("quec_ota_upgrade_device_model");
        if (!TextUtils.isEmpty(deviceModel)) {
            isSupportedModel = DeviceModelProxy.INSTANCE.isSupportedModel(deviceModel);
        }
    }

    public void startUpgrade(int mode) {
        showLoading(true);
        // The result callback only reports whether the request was accepted; later state changes
        // reach statusLiveData through onStatusUpdate.
        repository.upgrade(mode, productDk, productPk, this::onStartUpgradeResult);
    }

    private void onStartUpgradeResult(QuecResult result) {
        showLoading(false);
        if (result.isSuccess()) {
            upgradeResultLiveData.postValue(true);
        } else {
            showError(result.getCode(), result.getMsg());
        }
    }

    private void onStatusUpdate(QuecResult<OtaUpgradeStatusModel> result) {
        if (result.isSuccess()) {
            OtaUpgradeStatusModel model = result.getData();
            // The repository's callback is not per product, so an update is posted only when both
            // dk and pk match this screen's device; failed results are ignored.
            if (TextUtils.equals(model.getModel().getDk(), productDk)
                    && TextUtils.equals(model.getModel().getPk(), productPk)) {
                statusLiveData.postValue(result.getData());
            }
        }
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        // Release runs whichever page opened the screen.
        repository.release();
        // 非列表页进入时才清理
        if (!fromList) {
            repository.removeStatusCallback(productPk, productDk);
            repository.clearCache();
        }
    }

    private void registerStatusCallback() {
        // The null guard keeps the same callback from being added to the repository twice.
        if (statusCallback == null) {
            statusCallback = this::onStatusUpdate;
            repository.addStatusCallback(statusCallback);
        }
    }

    public void loadLocalInfo(String productPk, String productDk) {
        OtaUpgradeStatusModel model;
        model = repository.getUpgradeStatus(productPk, productDk);
        if (model != null) {
            statusLiveData.postValue(model);
        }

        QuecOtaInfo localOta = repository.getLocalOtaInfo(productPk, productDk);
        // Cached OTA info avoids a network round trip; only a cache miss triggers fetchOtaInfo in
        // check mode.
        if (localOta != null) {
            otaInfoLiveData.postValue(localOta);
        } else {
            fetchOtaInfo(TYPE_CHECK);
        }
    }

    public void showUpgradeConfirm(FragmentActivity activity) {
        // Online devices reset only after the permission request is granted; offline devices reset
        // right away.
        if (repository.isDeviceOnline(productPk, productDk)) {
            PermissionRequester.INSTANCE.requestPermission(activity, this::onConfirmed);
        } else {
            resetUpgrade();
        }
    }

    private void onConfirmed(Boolean confirmed) {
        if (confirmed) {
            resetUpgrade();
        }
    }

    private void resetUpgrade() {
        repository.resetUpgradeStatus(productDk, productPk);//清除升级
    }
}
