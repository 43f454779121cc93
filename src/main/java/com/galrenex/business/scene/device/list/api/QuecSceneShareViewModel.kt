/*
 * ViewModel shared between screens of the scene device picker. It holds the current selection as a
 * plain list for direct reads and mirrors each change into selectedListLiveData for observers; the
 * other LiveData fields carry single device models.
 */
package com.galrenex.business.scene.device.list.api

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galrenex.business.scene.device.list.api.bean.QuecSelecteDeviceModel
import com.galrenex.business.scene.device.list.api.manager.DeviceStateManager

class QuecSceneShareViewModel : ViewModel() {
    var stateManager: DeviceStateManager? = null
        private set
    var selectedList: List<QuecSelecteDeviceModel> = ArrayList()
        private set


    val selectedDeviceLiveData = MutableLiveData<QuecSelecteDeviceModel>()
    val currentDeviceLiveData = MutableLiveData<QuecSelecteDeviceModel>()
    val selectedListLiveData = MutableLiveData<List<QuecSelecteDeviceModel>>()

    /**
     * postValue allows calls from any thread. selectedList changes at once, but observers receive
     * the list later on the main thread, and only the latest of several quick posts.
     */
    fun setSelectedList(list: List<QuecSelecteDeviceModel>) {
        selectedList = list
        selectedListLiveData.postValue(list)
    }
}
