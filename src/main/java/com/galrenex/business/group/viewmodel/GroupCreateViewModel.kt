/*
 * Drives the screens that create and manage a device group by wrapping DeviceGroupApi calls and
 * publishing their outcomes through LiveData. Most network methods follow one pattern: show
 * loading, call the API with a callback, hide loading, then post on success or pass the failure to
 * handleError. Several calls read their target from shared state. gdidLiveData must hold the group
 * id before loadGroup, updateCommonUsed or dissolveGroup, and deviceLiveData must hold a device
 * before requestShareCode. successLiveData is posted both by share-code binding and by dissolving,
 * so observers cannot tell the two apart by that field alone.
 */
package com.galrenex.business.group.viewmodel

import groupsdk.DeviceGroupApi
import familysdk.CurrentFamily

import androidx.lifecycle.MutableLiveData

import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.business.family.api.model.FamilyDeviceModel
import com.galrenex.business.family.api.model.RoomModel
import com.galrenex.business.group.bean.GroupStatus
import com.galrenex.sdk.group.bean.QuecGroupBasicInfoBean
import com.galrenex.sdk.group.bean.QuecGroupBean
import com.galrenex.sdk.group.bean.QuecGroupCreateBean
import com.galrenex.sdk.group.bean.QuecGroupCreateResultBean
import com.galrenex.sdk.group.bean.QuecGroupDeviceCheckBean
import com.galrenex.sdk.mvvm.QuecBaseViewModel

class GroupCreateViewModel : QuecBaseViewModel() {

    val checkedDeviceList = MutableLiveData<List<QuecGroupDeviceCheckBean>>()
    val gdidLiveData = MutableLiveData<String>()
    private val groupApi = DeviceGroupApi.INSTANCE
    val groupLiveData = MutableLiveData<QuecGroupBean>()
    val createResultLiveData = MutableLiveData<QuecResult<QuecGroupCreateResultBean>>()
    val roomLiveData = MutableLiveData<RoomModel>()
    val selectionLiveData = MutableLiveData<GroupStatus>()
    val commonUsedLiveData = MutableLiveData<Boolean>()

    val infoLiveData = MutableLiveData<QuecGroupBasicInfoBean>()

    val updatedInfoLiveData = MutableLiveData<QuecGroupBasicInfoBean>()
    val deviceLiveData = MutableLiveData<FamilyDeviceModel>()
    val successLiveData = MutableLiveData<Boolean>()

    val createResultStatusLiveData = MutableLiveData<QuecResult<QuecGroupCreateResultBean>>()
    val commonUsedResultLiveData = MutableLiveData<Boolean>()

    private var pageNumLiveData = MutableLiveData(0)
    var pendingGroupName: String? = null

    /**
     * Only successful results reach createResultLiveData; a failed result goes to handleError and
     * leaves that LiveData unchanged.
     */
    fun createGroup(bean: QuecGroupCreateBean) {
        showLoading(true)
        groupApi.createGroup(bean) {
            showLoading(false)
            if (it.isSuccess) {
                // postValue lets the callback publish from any thread.
                createResultLiveData.postValue(it)
            } else {
                handleError(it)
            }
        }
    }

    fun requestShareCode() {
        showLoading(true)
        groupApi.bindShareCode(deviceLiveData.value?.shareCode ?: "") {
            showLoading(false)
            if (it.isSuccess) {
                successLiveData.postValue(true)
            } else {
                handleError(it)
            }
        }
    }


    /**
     * On success the caller's own info object is posted rather than response data, so observers
     * see exactly what was sent.
     */
    fun updateGroupInfo(info: QuecGroupBasicInfoBean) {
        showLoading(true)
        groupApi.updateGroupBasicInfo(
            info.gdid, info.groupDeviceName, info.fid, info.frid
        ) {
            showLoading(false)
            if (it.isSuccess) {
                infoLiveData.postValue(info)
            } else {
                handleError(it)
            }
        }
    }


    fun loadGroup() {
        showLoading(true)
        groupApi.fetchGroup(gdidLiveData.value ?: "") {
            showLoading(false)
            if (it.isSuccess) {
                groupLiveData.postValue(it.data)
            } else {
                handleError(it)
            }
        }
    }


    fun updateCommonUsed(commonUsed: Boolean) {
        showLoading(true)
        // The gdid, or an empty string, is sent as the only entry, scoped to the current
        // family.
        groupApi.updateCommonUsed(listOf(gdidLiveData.value ?: ""), CurrentFamily.getCurrentFid(), commonUsed) {
            showLoading(false)
            if (it.isSuccess) {
                val list = it.data.successList
                // An API success with an empty successList still counts as failure here, so true
                // needs at least one gdid confirmed by the server.
                if (list.isNotEmpty()) {
                    // The held group is changed in place without a new post, so groupLiveData
                    // observers are not notified of the flag change.
                    groupLiveData.value?.apply {
                        this.isCommonUsed = commonUsed
                    }
                    commonUsedResultLiveData.postValue(true)
                } else {
                    commonUsedResultLiveData.postValue(false)
                }
            } else {
                // False is posted on both failure paths, so observers of the result get an answer
                // from every callback.
                commonUsedResultLiveData.postValue(false)
                handleError(it)
            }
        }
    }

    fun dissolveGroup() {
        showLoading(true)
        groupApi.dissolveGroups(listOf(gdidLiveData.value ?: "")) {
            showLoading(false)
            if (it.isSuccess) {
                successLiveData.postValue(true)
            } else {
                handleError(it)
            }
        }
    }

    /**
     * Runs synchronously with no API call: the room is copied onto every checked device and onto
     * the held group. The device beans are mutated in place and checkedDeviceList is not
     * re-posted, while the group is re-posted so its observers refresh. If no group is loaded,
     * only the room and the devices change.
     */
    fun assignRoom(roomModel: RoomModel) {
        roomLiveData.postValue(roomModel)
        checkedDeviceList.value?.forEach {
            it.roomName = roomModel.roomName
            it.frid = roomModel.frid
        }
        groupLiveData.value?.apply {
            this.roomName = roomModel.roomName
            this.frid = roomModel.frid
            groupLiveData.postValue(this)
        }
    }
}
