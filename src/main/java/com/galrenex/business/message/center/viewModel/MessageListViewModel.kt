/*
 * Calls the message endpoints for one list: page loading, delete, mark read and mark all read. It
 * also turns a device message into a DeviceModel to open. Each call posts its outcome to a
 * LiveData that the list screen observes, and failures pass through handleError. loadMessages
 * parses the raw response itself, which separates a transport failure, shown with the error view,
 * from a failed page result.
 */
package com.galrenex.business.message.center.viewModel

import androidx.lifecycle.MutableLiveData
import app.api.ApiUrls
import app.network.HttpMethod
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.app.quecnetwork.v2.RequestParams
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecPageResponse
import com.galrenex.basic.common.utils.JsonUtils
import com.galrenex.business.device.list.api.model.DeviceModel
import com.galrenex.business.device.panel.api.entity.QuecDevicePanelInfo
import com.galrenex.business.message.center.model.MessageListData
import com.galrenex.sdk.mvvm.QuecBaseViewModel

/** The messages of one type (1 device, 2 smart, 3 system) from the cloud, a page at a time. */
class MessageListViewModel : QuecBaseViewModel() {
    @JvmField val messagesLiveData = MutableLiveData<QuecPageResponse<MessageListData>>()
    @JvmField val deleteResult = MutableLiveData<Boolean>()
    @JvmField val markReadLiveData = MutableLiveData<List<MessageListData>>()
    /** The type marked all read on success; "" after a failure, so that the list reloads. */
    @JvmField val markAllReadLiveData = MutableLiveData<String>()
    @JvmField val openDeviceLiveData = MutableLiveData<DeviceModel>()
    @JvmField val openPanelLiveData = MutableLiveData<QuecDevicePanelInfo>()

    fun loadMessages(type: Int, page: Int, size: Int) {
        val params = RequestParams().apply {
            // All three values go out as query strings; for example, type 1, page 2, size 20
            // become msgType=1, page=2, pageSize=20.
            addQueryParams(mapOf("msgType" to type.toString(), "page" to page.toString(), "pageSize" to size.toString()))
        }
        QuecNetworkClient.requestRaw(ApiUrls.pushUserMsgListUrl(), HttpMethod.GET, null, params, QuecCallback { raw ->
            if (!raw.isSuccess) {
                handleError(raw)
                // value is set directly, which LiveData allows only on the main thread, so this
                // callback has to arrive there.
                visibilityLiveData.value = true
                return@QuecCallback
            }
            // A transport success can still carry a failed page result; that case reports the
            // error but leaves the error view as it was.
            val result = JsonUtils.parsePageResult(raw.data, MessageListData::class.java)
            if (result.isSuccess) messagesLiveData.postValue(result.data) else handleError(result)
        })
    }

    fun deleteMessage(id: String?) {
        // The body is a one-entry map with msgId, which is sent as passed, even when null.
        QuecNetworkClient.request(ApiUrls.deleteMsgUrl(), HttpMethod.POST, Unit::class.java,
            mapOf("msgId" to id), null, QuecCallback { result ->
                if (result.isSuccess) deleteResult.postValue(true) else handleError(result)
            })
    }

    /** Marks [list] read; [type] is the cloud's code of the list's kind. */
    fun markRead(list: List<MessageListData>, type: String?) {
        // Messages without an id are left out of the request, yet markReadLiveData still posts the
        // whole list given.
        val ids = list.mapNotNull { it.id }
        QuecNetworkClient.request(ApiUrls.readMsgUrl(), HttpMethod.POST, Unit::class.java,
            mapOf("msgIdList" to ids, "msgType" to type), null, QuecCallback { result ->
                if (result.isSuccess) markReadLiveData.postValue(list) else handleError(result)
            })
    }

    fun markAllRead(type: String?) {
        QuecNetworkClient.request(ApiUrls.readMsgUrl(), HttpMethod.POST, Unit::class.java,
            mapOf("msgType" to type), null, QuecCallback { result ->
                if (result.isSuccess) {
                    // A null type is reported as all, so observers never receive null on success.
                    markAllReadLiveData.postValue(type ?: "all")
                } else {
                    handleError(result)
                    markAllReadLiveData.postValue("")
                }
            })
    }

    /** Ends loading and the error view. */
    fun finishRefreshing() {
        showLoading(false)
        visibilityLiveData.value = false
    }

    /** A message of a device opens that device. */
    fun openDetail(data: MessageListData) {
        // Only the product and device keys are copied, and the rest of DeviceModel keeps its
        // defaults; a message without pk or dk gives nulls.
        val device = DeviceModel()
        device.productKey = data.pk
        device.deviceKey = data.dk
        openDeviceLiveData.postValue(device)
    }
}
