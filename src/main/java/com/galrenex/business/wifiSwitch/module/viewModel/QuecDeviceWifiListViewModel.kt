package com.galrenex.business.wifiSwitch.module.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import BelmeBex.DeviceClient
import app.callback.DeviceChannelManager
import callback.ResultCallback
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.sdk.iot.channel.kit.chanel.bean.DeviceUtils
import com.galrenex.sdk.mvvm.QuecBaseViewModel
import com.galrenex.sdk.smart.config.client.WifiCommands
import kotlinx.coroutines.launch
import logging.Logger
import setup.WifiDataDialog

/**
 * The networks a device sees, asked of the device over BLE, or over its channel when it scans while
 * online; the one it is on is left out.
 * The list replaces the screen's rows, so it ends with the row for a network typed by hand.
 */
class QuecDeviceWifiListViewModel : QuecBaseViewModel() {
    @JvmField
    val wifiList = MutableLiveData<List<*>>()

    fun queryWifiList(pk: String?, dk: String?, oldSsid: String?, online: Boolean) {
        if (online) {
            DeviceChannelManager.getInstance().scanWifi("${pk}_$dk", object : ResultCallback<QuecTtlvCommandModel> {
                override fun onSuccess(data: QuecTtlvCommandModel?) = show(WifiCommands.networks(data), oldSsid)

                override fun onError(result: QuecResult<Unit>) = show(emptyList(), oldSsid)
            })
            return
        }
        val client = DeviceClient.getClient("${pk}_$dk")
        if (client == null) {
            wifiList.postValue(listOf(WifiDataDialog.createInputItem()))
            return
        }
        client.queryDeviceInfo { result ->
            val commander = result.data
            if (!result.isSuccess || commander == null) {
                wifiList.postValue(listOf(WifiDataDialog.createInputItem()))
                return@queryDeviceInfo
            }
            viewModelScope.launch {
                val list = try {
                    WifiCommands.scan(commander)
                } catch (e: Exception) {
                    Logger.e("QuecDeviceWifiListViewModel", e)
                    emptyList()
                }
                show(list, oldSsid)
            }
        }
    }

    private fun show(networks: List<DeviceUtils>, oldSsid: String?) {
        wifiList.postValue(networks.filter { !it.ssid.isNullOrEmpty() && it.ssid != oldSsid }.sortedByDescending { it.rssi }
                + WifiDataDialog.createInputItem())
    }
}
