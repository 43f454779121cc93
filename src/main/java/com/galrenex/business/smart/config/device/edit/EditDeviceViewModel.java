/*
 * Holds the edit screen's state. loadArguments reads the family id, search zoom id and serialized
 * device list from the extras, converts the devices to DeviceInfo rows, posts them and then
 * requests the rooms. saveDevices sends the edited rows and posts the returned failure list.
 * familyMode is set by the activity before any save.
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

public class EditDeviceViewModel extends QuecBaseViewModel {
    public String familyId;
    public String searchZoomId;
    public List<DeviceBean> devices;
    private final DeviceRepository deviceModel = DeviceRepository.getInstance();
    public final MutableLiveData<List<DeviceInfo>> deviceListLiveData = new MutableLiveData<>();
    public MutableLiveData<List<RoomModel>> roomListLiveData = new MutableLiveData<>();
    public MutableLiveData<List<FailureDevice>> failureListLiveData = new MutableLiveData<>();
    public boolean familyMode = false;

    public void loadArguments(Bundle bundle) {
        // A null bundle leaves every field unset and posts nothing.
        if (bundle==null) return;
        familyId = bundle.getString("familyId","");
        searchZoomId = bundle.getString("search_zoom_id","");
        List<DeviceInfo> list = new ArrayList<>();
        // "data" must hold a serialized List<DeviceBean>. If it is missing, no rows are posted and
        // no rooms are requested.
        devices = (List<DeviceBean>) bundle.getSerializable("data");
        if (devices==null) return;
        list.addAll(DeviceListConverter.convert(familyId,searchZoomId,devices));
        deviceListLiveData.postValue(list);
        loadRooms();
    }
    public void loadRooms() {
        // Without a family id no room request is made, so room selection stays empty.
        if (TextUtils.isEmpty(familyId)) return;
        showLoading(true);
        // Requests page 1 with a size of 999 in a single call.
        deviceModel.getRoomPage(familyId, 1, 999, result -> onRoomsLoaded(result));
    }
    private void onRoomsLoaded(QuecResult result) {
        showLoading(false);
        if (result.isSuccess()) {
            // Only the page's list is posted, not the page wrapper.
            roomListLiveData.postValue(((QuecPageResponse<RoomModel>) result.getData()).getList());
        } else {
            handleError(result.getCode(), "");
        }
    }
    /**
     * 匹配房间
     */
    public void applyRoomsToAdapter(EditDeviceAdapter adapter, List<RoomModel> list) {
        // Rooms reach the adapter only when rows exist; notifyDataSetChanged redraws every row so
        // each can show the room choices.
        if (deviceListLiveData==null||deviceListLiveData.getValue().size()==0) return;
        adapter.setRoomList(list);
        adapter.notifyDataSetChanged();
    }

    public void saveDevices(List<DeviceInfo> data) {
        showLoading(true);
        // The familyMode flag set by the activity decides how the repository saves the rows.
        deviceModel.setDevicesInfo(familyMode,data, result -> onFailuresResult(result));
    }

    private void onFailuresResult(QuecResult result) {
        showLoading(false);
        if (result.isSuccess()) {
            // On success the failure list is posted, and an empty one makes the activity leave. On
            // failure the error is reported, and the screen stays with loading hidden.
            failureListLiveData.postValue((List<FailureDevice>) result.getData());
        } else {
            handleError(result.getCode(), "");
        }
    }
}
