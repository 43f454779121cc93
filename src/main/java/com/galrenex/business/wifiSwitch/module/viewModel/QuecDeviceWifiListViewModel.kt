package com.galrenex.business.wifiSwitch.module.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import BelmeBex.DeviceClient
import com.galrenex.sdk.mvvm.QuecBaseViewModel
import com.galrenex.sdk.smart.config.client.WifiCommands
import kotlinx.coroutines.launch
import logging.Logger
import setup.WifiDataDialog

/**
 * The networks a device sees, asked of the device over its channel; the one it is on is left out.
 * The list replaces the screen's rows, so it ends with the row for a network typed by hand.
 */
class QuecDeviceWifiListViewModel : QuecBaseViewModel() {
    @JvmField
    val wifiList = MutableLiveData<List<*>>()

    fun queryWifiList(pk: String?, dk: String?, oldSsid: String?) {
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
                    WifiCommands.scan(commander).filter { !it.ssid.isNullOrEmpty() && it.ssid != oldSsid }.sortedByDescending { it.rssi }
                } catch (e: Exception) {
                    Logger.e("QuecDeviceWifiListViewModel", e)
                    emptyList()
                }
                wifiList.value = list + WifiDataDialog.createInputItem()
            }
        }
    }
}
