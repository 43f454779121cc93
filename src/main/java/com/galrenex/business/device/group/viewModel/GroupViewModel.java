/*
 * Drives the device-group screens. Each public action turns loading on, calls a group service or
 * the repository, and passes the async result to a private handler. That handler turns loading
 * off, then either posts to one of the public LiveData fields or reports the error. Group creation
 * picks its backend from two values read from KeyValueStore at call time, while delete and edit
 * always go through SmartHomeManager.
 */
package com.galrenex.business.device.group.viewModel;

import app.family.FamilyService;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.galrenex.app.device.bean.QuecDeviceGroupParamModel;
import com.galrenex.app.device.deviceservice.SmartHomeManager;
import com.galrenex.app.smart_home_sdk.bean.QuecFamilyDeviceGroupModel;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecPageResponse;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.device.group.model.DeviceGroupData;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;

import devicegroup.DeviceGroupRepository;
import storage.KeyValueStore;

/**
 * 设备分组 ViewModel
 */
public class GroupViewModel extends QuecBaseViewModel {

    /**
     * One repository per ViewModel, used only for paged list loads.
     */
    private final DeviceGroupRepository repository = new DeviceGroupRepository();

    /**
     * Observed by the UI; the three Boolean fields below are only ever posted true, so a failure
     * leaves them unchanged and is reported through handleError instead.
     */
    public MutableLiveData<QuecPageResponse<DeviceGroupData>> devicesListResponse = new MutableLiveData<>();
    public MutableLiveData<Boolean> createSuccess = new MutableLiveData<>();
    public MutableLiveData<Boolean> editSuccess = new MutableLiveData<>();
    public MutableLiveData<Boolean> gpDeleteSuccess = new MutableLiveData<>();

    /**
     * 创建分组
     */
    public void createGroup(String groupName) {
        setLoading(true);
        // Missing keys fall back to an empty id and false, which selects the standard path below.
        String fid = KeyValueStore.getInstance().getString("familyId", "");
        boolean familyModeEnabled = KeyValueStore.getInstance().getBoolean("familyModeEnabled", false);
        // Both branches share this callback, so the result is handled the same way whichever
        // backend creates the group.
        QuecCallback<Void> callback = result -> onCreateResult(result);
        // Family mode needs both the flag and a non-empty id; for example, a true flag with no
        // stored familyId still takes the else branch.
        if (familyModeEnabled && !TextUtils.isEmpty(fid)) {
            // 家庭模式 enabled：调用 FamilyService 接口
            QuecFamilyDeviceGroupModel model = new QuecFamilyDeviceGroupModel();
            model.setName(groupName);
            model.setFid(fid);
            FamilyService.INSTANCE.addDeviceGroup(model, callback);
        } else {
            // 非家庭模式：调用标准接口
            QuecDeviceGroupParamModel model = new QuecDeviceGroupParamModel();
            model.setName(groupName);
            SmartHomeManager.INSTANCE.createDeviceGroup(model, callback);
        }
    }

    /**
     * 加载设备分组列表（分页）
     */
    public void getGroupList(int pageNo, int pageSize) {
        setLoading(true);
        // Loading is switched off only inside onGroupsLoaded, when the repository answers.
        repository.loadGroupList(pageSize, pageNo, result -> onGroupsLoaded(result));
    }

    /**
     * 删除分组
     */
    public void deleteGroup(String groupId) {
        setLoading(true);
        // Deletion uses SmartHomeManager even when family mode is on; no family id is sent.
        SmartHomeManager.INSTANCE.deleteDeviceGroup(groupId, result -> onDeleteResult(result));
    }

    /**
     * 编辑分组名称
     */
    public void editGroup(String groupId, String newName) {
        setLoading(true);
        // Only the name is set on the model; the group itself is identified by the separate
        // groupId argument.
        QuecDeviceGroupParamModel model = new QuecDeviceGroupParamModel();
        model.setName(newName);
        SmartHomeManager.INSTANCE.updateDeviceGroup(groupId, model, result -> onEditResult(result));
    }

    private void onCreateResult(QuecResult<Void> result) {
        // Loading is cleared before the branch, so it turns off on failure as well as on success.
        setLoading(false);
        if (result.isSuccess()) {
            // postValue may be called from any thread, so observers get the value whichever thread
            // runs this callback.
            createSuccess.postValue(true);
        } else {
            handleError(result);
        }
    }

    private void onGroupsLoaded(QuecResult<QuecPageResponse<DeviceGroupData>> result) {
        setLoading(false);
        // Paging results are checked with successCode() and reported through showError with
        // an empty message, not through handleError.
        if (result.successCode()) {
            devicesListResponse.postValue(result.getData());
        } else {
            showError(result.getCode(), "", true);
        }
    }

    private void onDeleteResult(QuecResult<Void> result) {
        setLoading(false);
        if (result.isSuccess()) {
            gpDeleteSuccess.postValue(true);
        } else {
            handleError(result);
        }
    }

    private void onEditResult(QuecResult<Void> result) {
        setLoading(false);
        if (result.isSuccess()) {
            editSuccess.postValue(true);
        } else {
            handleError(result);
        }
    }
}
