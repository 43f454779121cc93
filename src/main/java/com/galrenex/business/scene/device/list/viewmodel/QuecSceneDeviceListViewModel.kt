/*
 * Backs a device picker by fetching pages of devices for a family, a room or a scene and
 * publishing each page through LiveData. initFromBundle reads the family, room and group-filter
 * flag from the arguments. loadDevices uses whatever family and room it is passed to choose one of
 * three remote queries, each with a page size of 20. A successful room or family page goes to
 * devicePageData, a scene page goes to sceneDevicePageData, and a failure goes to showError. The
 * public deviceList and groupDeviceList lists are only read here, through displayDevices.
 */
package com.galrenex.business.scene.device.list.viewmodel

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.galrenex.basic.common.entity.QuecPageResponse
import com.galrenex.business.device.list.api.model.DeviceModel
import com.galrenex.business.family.api.model.FamilyModel
import com.galrenex.business.family.api.model.RoomModel
import com.galrenex.sdk.mvvm.QuecBaseViewModel
import deviceapi.FamilyDeviceApi
import deviceapi.LocationUtils
import storage.KeyValueStore

class QuecSceneDeviceListViewModel : QuecBaseViewModel() {

    companion object

    /**
     * Both the room and family queries post here, so an observer cannot tell from this value alone
     * which query produced a page.
     */
    val devicePageData = MutableLiveData<QuecPageResponse<DeviceModel>?>()
    val sceneDevicePageData = MutableLiveData<QuecPageResponse<DeviceModel>?>()
    val deviceList = mutableListOf<DeviceModel>()
    val groupDeviceList = mutableListOf<DeviceModel>()
    var family: FamilyModel? = null
        private set
    var room: RoomModel? = null
        private set
    private var pageSize = 20
    var isFilterGroupDevice = false
        private set
    /**
     * 加载房间下设备
     */

    private fun loadRoomDevices(roomModel: RoomModel, pageNo: Int) {
        val quecSmartFamilyModel = FamilyDeviceApi.Companion
        quecSmartFamilyModel.getRoomDeviceList(
            roomModel.frid, pageNo, pageSize
        ) { result ->
            if (result.isSuccess) {
                // postValue is used because the callback may run off the main thread, and if
                // several pages are posted before the main thread runs, observers receive only the
                // last one.
                devicePageData.postValue(result.data)
            } else {
                showError(result.code, "", true)
            }
        }
    }

    private fun loadSceneDevices(name: String, pageNo: Int) {
        val sceneManager = LocationUtils.Companion
        sceneManager.getDeviceList(
            name, pageNo, pageSize
        ) { result ->
            if (result.isSuccess) {
                sceneDevicePageData.postValue(result.data)
            } else {
                showError(result.code, "", true)
            }
        }
    }

    /**
     * 加载家庭下设备
     */
    private fun loadFamilyDevices(search: String?, familyId: String, pageNo: Int) {
        val quecSmartFamilyModel = FamilyDeviceApi.Companion
        quecSmartFamilyModel.getFamilyDeviceList(
            familyId, search, pageNo, pageSize
        ) { result ->
            if (result.successCode()) {
                devicePageData.postValue(result.data)
            } else {
                showError(result.code, "", true)
            }
        }
    }

    /**
     * 群组数据为空时，显示普通设备；两者都为空时返回空列表
     */
    val displayDevices: List<DeviceModel> get() = if (groupDeviceList.isNotEmpty()) groupDeviceList else if (deviceList.isNotEmpty()) deviceList else mutableListOf()

    /**
     * 遍历设备，bindMode 为 1 或带有分享码的设备置灰（不可点击）
     *
     * @param deviceList 数据源设备列表
     */
    fun disableSharedDevices(deviceList: MutableList<out DeviceModel>) {
        // Either condition is enough to disable an item, and nothing here re-enables it, so an
        // item that was disabled earlier stays disabled.
        for (item in deviceList) {
            if (item.bindMode == 1) item.setEnabled(false)
            if (!item.shareCode.isNullOrEmpty()) item.setEnabled(false)
        }
    }

    fun loadDevices(
        family: FamilyModel?,
        room: RoomModel?,
        pageNo: Int
    ) {
        if (family != null) {
            // A room whose frid is empty is treated as no room, so the whole family is queried,
            // always with an empty search string.
            if (room != null && room.frid != ("")) {
                //房间下设备
                loadRoomDevices(room, pageNo)
            } else {//家庭下设备
                loadFamilyDevices("", family.fid, pageNo)
            }
        } else {
            // Without a family the scene device list is queried with an empty name, whatever room
            // was passed.
            loadSceneDevices("", pageNo)
        }
    }

    fun initFromBundle(bundle: Bundle) {
        // A missing key yields null here, so a bundle without family info makes loadDevices take
        // the scene path.
        family = bundle.getSerializable("key_family_info") as FamilyModel?
        room = bundle.getSerializable("key_room_info") as RoomModel?
        isFilterGroupDevice = bundle.getBoolean("KEY_IS_FILTER_GROUP_DEVICE", false)
    }

    val isFamilyModeEnabled:Boolean get(){
        // Read from the store on every access rather than cached, so a change in the store shows
        // on the next read.
        return KeyValueStore.getInstance().get("familyModeEnabled", false) as Boolean
    }

}
