package com.galrenex.business.smart.config.device.netConfig

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.brirovex.TtlvCommander
import app.pairing.ui.DeviceListConverter
import BelmeBex.DeviceChannel
import com.galrenex.app.blesdk.v2.impl.QuecBleSdkImpl
import com.galrenex.basic.common.entity.QuecDeviceModel
import com.galrenex.basic.common.entity.QuecDisposable
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.sdk.iot.channel.kit.chanel.bean.DeviceUtils
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel
import com.galrenex.sdk.mvvm.QuecBaseViewModel
import com.galrenex.sdk.smart.config.bean.SmartConfigException
import com.galrenex.sdk.smart.config.client.WifiCommands
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import logging.Logger
import netconfig.WifiConfig

/**
 * One device's Wi-Fi over its BLE connection: the networks the device sees, the phone's current
 * network, and setting the device onto one of them. configResult is null on success.
 */
class QuecDeviceNetConfigViewModel : QuecBaseViewModel() {
    val deviceList = MutableLiveData<List<WifiConfig>>()
    val refreshing = MutableLiveData<Boolean>()
    val wifiInfo = MutableLiveData<WifiConfig?>()
    val configResult = MutableLiveData<SmartConfigException?>()
    val loading = MutableLiveData<Boolean>()
    val disconnected = MutableLiveData<Any>()

    private var pk = ""
    private var dk = ""
    private var client: DeviceChannel? = null
    private var commander: TtlvCommander? = null
    private var phoneSsid = ""
    private var networks: List<DeviceUtils> = emptyList()
    private var subscription: QuecDisposable? = null
    private var pendingReport: CompletableDeferred<QuecTtlvCommandModel>? = null

    private val channelListener = object : DeviceChannel.ChannelListener {
        override fun onDeviceConnected(deviceModel: QuecDeviceModel) {}
        override fun onDeviceEvent(deviceModel: QuecDeviceModel, event: Int) {}
        override fun onDataReceived(deviceModel: QuecDeviceModel, reportedDataPoints: QuecIotDataPointsModel) {}
        override fun onDeviceStatusChanged(deviceModel: QuecDeviceModel, online: Int) {
            // bit 4 is the BLE link
            if (online and 4 == 0) disconnected.postValue(online)
        }
    }

    fun loadDevice(pk: String, dk: String, client: DeviceChannel) {
        this.pk = pk
        this.dk = dk
        this.client = client
        client.addChannelListener(channelListener)
        subscription = QuecBleSdkImpl.addCommandListener { p, d, data ->
            if (p == pk && d == dk && data.cmd == WifiCommands.CMD_WIFI_REPORT) pendingReport?.complete(data)
        }
        loading.value = true
        client.queryDeviceInfo { result ->
            loading.postValue(false)
            if (result.isSuccess && result.data != null) {
                commander = result.data
                refresh()
            } else {
                disconnected.postValue(result.code)
            }
        }
    }

    /** Asks the device again which networks it sees. */
    fun refresh() {
        val c = commander ?: return
        refreshing.value = true
        viewModelScope.launch {
            try {
                networks = WifiCommands.scan(c).filter { !it.ssid.isNullOrEmpty() }.sortedByDescending { it.rssi }
                publish()
            } catch (e: Exception) {
                Logger.e("QuecDeviceNetConfigViewModel", e)
            } finally {
                refreshing.value = false
            }
        }
    }

    /** Reads the network the phone is on, to mark it in the list. */
    fun refreshStatus(activity: Activity) {
        phoneSsid = DeviceListConverter.getWifiSsid(activity)
        val wifi = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        val current = if (phoneSsid.isEmpty()) null else WifiConfig(DeviceUtils().apply {
            ssid = phoneSsid
            rssi = (wifi?.connectionInfo?.rssi ?: -100).toLong()
        }, DeviceListConverter.getSavedPassword(phoneSsid), currentPhoneWifi = true)
        wifiInfo.value = current
        publish()
    }

    private fun publish() {
        deviceList.value = networks.map {
            WifiConfig(it, DeviceListConverter.getSavedPassword(it.ssid), currentPhoneWifi = it.ssid == phoneSsid)
        }
    }

    /** Sets the device onto this network and waits for its report. */
    fun connectWifi(ssid: String, pwd: String) {
        val c = commander ?: return
        loading.value = true
        viewModelScope.launch {
            val report = CompletableDeferred<QuecTtlvCommandModel>()
            pendingReport = report
            val error = try {
                WifiCommands.sendWifi(c, ssid, pwd)
                val reply = withTimeoutOrNull(60_000L) { report.await() }
                if (reply == null) SmartConfigException(SmartConfigException.ErrorType.WiFiConnectFail) else WifiCommands.reportError(reply)
            } catch (e: Exception) {
                Logger.e("QuecDeviceNetConfigViewModel", e)
                SmartConfigException(SmartConfigException.ErrorType.ConnectFail)
            }
            loading.value = false
            configResult.value = error
        }
    }

    fun release() {
        subscription?.dispose()
        subscription = null
        client?.removeChannelListener(channelListener)
        client = null
    }
}
