/*
 * Holds the edit page's state. It turns the Bundle extras into DeviceInfo rows, loads the family's
 * rooms, renames single devices and submits the full list through the DeviceRepository singleton.
 * Each repository call switches loading on, and its callback switches it off and then either posts
 * to a LiveData or shows the error code. parseArguments must run before loadRooms can do anything,
 * because it sets familyId. The activity sets familyMode, which is passed to setDevicesInfo on
 * submit.
 */
package com.galrenex.business.smart.config.device.edit;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.galrenex.app.smart_home_sdk.bean.DeviceInfo;
import com.galrenex.basic.common.entity.QuecPageResponse;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.family.api.model.RoomModel;
import com.galrenex.business.smart.config.device.adapter.EditDeviceAdapter;
import com.galrenex.business.smart.config.device.bean.FailureDevice;
import com.galrenex.business.smart.config.device.model.DeviceRepository;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;
import com.galrenex.sdk.smart.config.api.bean.DeviceBean;

import app.pairing.ui.DeviceListConverter;

import java.util.ArrayList;
import java.util.List;

public class EditMatterDeviceViewModel extends QuecBaseViewModel {
    private final DeviceRepository repository = DeviceRepository.getInstance(); // 设备仓库实例

    // LiveData 用于存储设备列表
    public final MutableLiveData<List<DeviceInfo>> deviceList = new MutableLiveData<>();
    /**
     * Raw beans from the "data" extra, kept after conversion into deviceList.
     */
    public List<DeviceBean> devices;
    public String familyId;
    public String searchZoomId;
    public MutableLiveData<List<RoomModel>> roomList = new MutableLiveData<>();
    public MutableLiveData<List<FailureDevice>> failureList = new MutableLiveData<>();//设置失败的设备列表
    /**
     * Set by the activity in initView before any submission reads it.
     */
    public boolean familyMode = false;


    /**
     * 提交设备列表接口回调
     *
     * @param devices
     */
    private void onDevicesDeleted(QuecResult<List<FailureDevice>> devices) {
        showLoading(false);
        // On success the data is posted even when null or empty; the activity treats both as "all
        // saved" and closes.
        if (devices.isSuccess()) {
            failureList.postValue(devices.getData());
        } else {
            showError(devices.getCode(), "");
        }
    }

    /**
     * 获取房间列表接口回调
     *
     * @param result
     */
    private void onRoomsResult(QuecResult<QuecPageResponse<RoomModel>> result) {
        showLoading(false);
        if (result.isSuccess()) {
            QuecPageResponse<RoomModel> response = result.getData();
            roomList.postValue(response.getList());
        } else {
            showError(result.getCode(), "");
        }
    }

    /**
     * 重命名设备接口回调
     *
     * @param newName
     * @param adapter
     * @param position
     * @param result
     */
    private void onRenameResult(DeviceInfo info, String newName, EditDeviceAdapter adapter, int position, QuecResult<Void> result) {
        showLoading(false);
        // The name is written into the row only on success; position is the one captured when the
        // rename started.
        if (result.isSuccess()) {
            info.setDeviceName(newName);
            adapter.notifyItemChanged(position);
        } else {
            showError(result.getCode(), "");
        }
    }


    /**
     * 获取房间列表
     */
    public void loadRooms() {
        // Without a family id no room request is made and roomList stays unset.
        if (TextUtils.isEmpty(familyId)) {
            return;
        }
        showLoading(true);
        // Page 1 with size 999 fetches up to 999 rooms in a single request.
        repository.getRoomPage(familyId, 1, 999, this::onRoomsResult);
    }


    /**
     * 重命名设备
     *
     * @param info
     * @param newName
     * @param position
     * @param adapter
     */
    public void renameDevice(DeviceInfo info, String newName, int position, EditDeviceAdapter adapter) {
        showLoading(true);
        // The device is identified by its pk and dk pair.
        repository.renameDevice(info.getPk(), info.getDk(), newName, result -> onRenameResult(info, newName, adapter, position, result));
    }


    /**
     * 提交设备列表
     *
     * @param deletedDevices
     */
    public void deleteDevices(List<DeviceInfo> deletedDevices) {
        showLoading(true);
        // The whole list is sent together with familyMode; failed devices come back through
        // onDevicesDeleted.
        repository.setDevicesInfo(familyMode, deletedDevices, this::onDevicesDeleted);
    }


    public void parseArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // 初始化变量
        familyId = bundle.getString("familyId", "");
        searchZoomId = bundle.getString("search_zoom_id", "");
        List<DeviceInfo> deviceNames = new ArrayList<>();

        // 接收设备列表并转换
        devices = (List<DeviceBean>) bundle.getSerializable("data");
        // Without data no rows are posted and rooms are never requested.
        if (devices == null) {
            return;
        }
        // Each bean is converted with the family id and search zoom id attached.
        deviceNames.addAll(DeviceListConverter.convert(familyId, searchZoomId, devices));

        // 使用 postValue 更新 LiveData
        deviceList.postValue(deviceNames);

        // 加载房间列表
        loadRooms();
    }

    /**
     * 将房间列表传给界⾯
     *
     * @param adapter
     * @param roomList
     */
    public void addRoomsToAdapter(EditDeviceAdapter adapter, List<RoomModel> roomList) {
        // Rooms reach the adapter only after at least one device row has been posted.
        if (deviceList == null || deviceList.getValue().size() == 0) {
            return;
        }
        adapter.setRoomList(roomList);
        // A full refresh lets every already-bound row pick up the new rooms.
        adapter.notifyDataSetChanged();
    }


}
