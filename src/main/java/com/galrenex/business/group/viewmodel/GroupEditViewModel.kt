/*
 * Backs the group edit screen: it loads a group, pages through devices that can be added to it,
 * and saves the edited group. loadDevices fills deviceListAddableLiveData page by page and updates
 * pageLiveData and hasMoreLiveData as it goes. updateGroup sends the group held in groupLiveData
 * together with the keys of the devices in deviceListLiveData. loadGroup must run with
 * gdidLiveData set before updateGroup, because updateGroup returns without doing anything when no
 * group is held.
 */
package com.galrenex.business.group.viewmodel

import groupsdk.DeviceGroupApi
import familysdk.CurrentFamily

import androidx.lifecycle.MutableLiveData

import com.galrenex.basic.common.entity.QuecPageResponse
import com.galrenex.business.family.api.model.FamilyDeviceModel
import com.galrenex.business.group.bean.GroupStatus
import com.galrenex.sdk.group.bean.QuecGroupBean
import com.galrenex.sdk.group.bean.QuecGroupCreateDeviceBean
import com.galrenex.sdk.group.bean.QuecGroupCreateResultBean
import com.galrenex.sdk.group.bean.QuecGroupDeviceBean
import com.galrenex.sdk.group.bean.QuecGroupDeviceCheckBean
import com.galrenex.sdk.mvvm.QuecBaseViewModel

class GroupEditViewModel : QuecBaseViewModel() {
    var selectedDevice: FamilyDeviceModel? = null
    var commonUsed = false

    //设备列表
    val selectedDevicesLiveData = MutableLiveData<List<QuecGroupDeviceBean>>()
    val deviceListLiveData = MutableLiveData<MutableList<QuecGroupDeviceBean>>()

    //可添加的设备列表
    val deviceListAddableLiveData = MutableLiveData<MutableList<QuecGroupDeviceBean>>()
    val errorLiveData = MutableLiveData<Boolean>()
    var deviceList = mutableListOf<QuecGroupDeviceBean>()

    val statusLiveData = MutableLiveData<GroupStatus>()
    val pageLiveData = MutableLiveData<QuecPageResponse<QuecGroupDeviceBean>>()

    val groupLiveData = MutableLiveData<QuecGroupBean>()
    val hasMoreLiveData = MutableLiveData<Boolean>()
    private val groupApi = DeviceGroupApi.INSTANCE

    val createResultLiveData = MutableLiveData<QuecGroupCreateResultBean>()
    val gdidLiveData = MutableLiveData<String>()

    /**
     * Page number from the last successful loadDevices response, or null before any page has
     * loaded.
     */
    val pageNum: Int?
        get() = pageLiveData.value?.pageNum

    /**
     * Sends the group's current name, family, room and common-used flag, so any edits must already
     * be written into the held QuecGroupBean.
     */
    fun updateGroup() {
        val group = groupLiveData.value ?: return
        val dvs = ArrayList<QuecGroupCreateDeviceBean>()
        // Only device and product keys are sent; if deviceListLiveData is null, an empty list is
        // sent.
        deviceListLiveData.value?.forEach {
            val cbean = QuecGroupCreateDeviceBean()
            cbean.deviceKey = it.getDeviceKey()
            cbean.productKey = it.getProductKey()
            dvs.add(cbean)
        }
        showLoading(true)
        groupApi.updateGroup(group.gdid,
            group.deviceName,
            group.fid,
            group.frid,
            group.isCommonUsed,
            dvs) {
            showLoading(false)
            if (it.isSuccess) {
                createResultLiveData.postValue(it.data)
            } else {
                handleError(it)
            }
        }
    }


    /**
     * Loads one page without showing loading. The selected devices' keys are passed with the
     * query, and each returned bean is converted to a QuecGroupDeviceCheckBean before the page is
     * published.
     */
    fun loadDevices(pageNum: Int, pageSize: Int) {
        val fid = CurrentFamily.getCurrentFid()
        val list = ArrayList<QuecGroupCreateDeviceBean>()
        selectedDevicesLiveData.value?.forEach {
            val cbean = QuecGroupCreateDeviceBean()
            cbean.deviceKey = it.getDeviceKey()
            cbean.productKey = it.getProductKey()
            list.add(cbean)
        }
        // The gdid is passed as the frid argument; it is empty if unset.
        val frid = gdidLiveData.value ?: ""
        groupApi.queryDevicesPerPage(
            fid, frid, list, pageNum, pageSize
        ) {
            if (it.isSuccess) {
                val data = it.data
                val checkList: List<QuecGroupDeviceCheckBean> =
                    data.list.map { bean -> QuecGroupDeviceCheckBean.transform(bean) }
                // The converted list replaces the response's list, so pageLiveData and the addable
                // list both hold check beans.
                data.list = checkList
                pageLiveData.value = it.data
                // Page 1 starts a fresh list and any other page number is appended, so later pages
                // expect page 1 to have loaded first.
                if (pageNum == 1) {
                    deviceListAddableLiveData.postValue(it.data.list.toMutableList())
                } else {
                    // Appends to the list already held by the LiveData
                    val value = deviceListAddableLiveData.value!!
                    value.addAll(it.data.list)
                    deviceListAddableLiveData.postValue(value)
                }
                // A short page marks the end: with pageSize 20, a page of 12 items posts false.
                // True is never posted here.
                if (it.data.list.size < pageSize) {
                    hasMoreLiveData.postValue(false)
                }
            } else {
                // Failure sets errorLiveData and leaves the existing list and paging state as they
                // were.
                errorLiveData.postValue(true)
                handleError(it)
            }
        }

    }


    /**
     * The loaded group is what updateGroup later reads and sends.
     */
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
}
