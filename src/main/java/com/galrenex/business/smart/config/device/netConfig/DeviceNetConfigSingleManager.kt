/*
 * Runs the pairing entry flow for one device identified by pk and dk, and reports the outcome
 * through listener. start() resets any earlier run, asks for permission, then reuses the channel
 * registered under "pk_dk" or queries the device and creates one. With a channel in hand,
 * onDeviceConnected either navigates at once or shows loading, arms a 20-second timeout and waits
 * for clientListener. clientListener and the timeout share timeoutTask: whichever acts first
 * clears it, so the other does nothing. Navigation hands listener and the channel to
 * QuecDeviceNetConfigActivity, while stop() cancels pending tasks and detaches.
 */
package com.galrenex.business.smart.config.device.netConfig

import logging.Logger
import permission.PermissionRequester
import BelmeBex.DeviceChannel
import BelmeBex.DeviceClient

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import app.pairing.ui.WifiConfigPresenter

import com.galrenex.app.device.deviceservice.QuecDeviceService
import com.galrenex.basic.common.entity.QuecDeviceModel
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.basic.common.entity.QuecSimpleCallBack
import ui.toast.ToastUtils2
import com.galrenex.basic.common.utils.ThreadUtils
import com.galrenex.business.smart.config.R
import com.galrenex.sdk.iot.channel.kit.constaint.SendMode
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel
import com.galrenex.sdk.mvvm.QuecLoadingDialog

/**
 * 处理单个设备配网逻辑
 */
class DeviceNetConfigSingleManager(private val activity: FragmentActivity, private val pk: String, private val dk: String, private val listener: QuecSimpleCallBack) {

    private var deviceClient: DeviceChannel? = null

    private var timeoutTask: Runnable? = null
    private var loadingDialog: QuecLoadingDialog? = null
    /**
     * Only status changes are handled; the other callbacks are empty. The listener is registered
     * only while waiting for the BLE connection.
     */
    private val clientListener = object : DeviceChannel.ChannelListener {
        override fun onDeviceEvent(deviceModel: QuecDeviceModel, i: Int) {}

        override fun onDeviceConnected(deviceModel: QuecDeviceModel) {}

        override fun onDataReceived(deviceModel: QuecDeviceModel, quectelitotdatapoints: QuecIotDataPointsModel) {}

        override fun onDeviceStatusChanged(deviceModel: QuecDeviceModel, status: Int) {
            Logger.d("QuecDeviceNetConfigSingleManager", "onlineUpdate: $status")
            // 第 4 位：蓝牙在线
            if (status and 4 > 0) {
                ThreadUtils.post {
                    // A null timeoutTask means the timeout already fired, stop() ran, or an
                    // earlier status event already got here. Repeated online events therefore
                    // start navigation only once.
                    if (timeoutTask == null) return@post
                    detachListeners()
                    gotoWifiList(true)
                }
            }
        }
    }

    fun start() {
        // Cancels a previous run's timeout and navigation and detaches its listener, so calling
        // start() twice leaves one active flow.
        stop()
        PermissionRequester.request(activity) { isGranted ->
            if (!isGranted) {
                // Code -3 marks a permission refusal, separate from the -2 timeout result.
                listener.onResult(QuecResult(false, null, -3, "no permission"))
                return@request
            }
            // 优先走蓝牙连接配网
            val client = DeviceClient.getClient(pk + "_" + dk)
            if (client != null) {
                onDeviceConnected(client)
                return@request
            }
            // 兜底：查询设备信息后再连接
            Logger.e("QuecDeviceNetConfigSingleManager", "deviceClient is null")
            // findDevice takes dk before pk. Its result is routed through onDeviceQueried, which
            // either builds a channel or forwards the failure.
            QuecDeviceService
                .findDevice(
                    dk,
                    pk
                ) { deviceModelQuecResult -> onDeviceQueried(this, deviceModelQuecResult) }
        }
    }

    fun getProductKey(): String {
        return pk
    }

    fun getDeviceKey(): String {
        return dk
    }

    fun stop() {
        Logger.d("QuecDeviceNetConfigSingleManager", "end")
        detachListeners()
        // A navigation still waiting out its 2-second delay is cancelled here, so stopping also
        // prevents the screen from opening.
        navigationTask?.let { ThreadUtils.cancel(it) }
        navigationTask = null
        connector?.dismiss()
        dismissLoading()
    }

    private fun detachListeners() {
        timeoutTask?.let { ThreadUtils.cancel(it) }
        timeoutTask = null
        // Only the listener is removed. deviceClient stays set, because openNetConfigActivity
        // still passes it on.
        deviceClient?.removeChannelListener(clientListener)
    }

    private fun gotoWifiList(isDelay: Boolean) {
        Logger.d("QuecDeviceNetConfigSingleManager", "gotoWifiList isDelay: $isDelay")

        // The delay is 2000 ms after a status-triggered connection and 0 ms when the link was
        // already up. The handle is kept so stop() can cancel it.
        navigationTask = ThreadUtils.postDelayed(if (isDelay) 2000L else 0L) { openNetConfigActivity(this@DeviceNetConfigSingleManager) }
    }

    private var navigationTask: Runnable? = null

    private var connector: WifiConfigPresenter? = null

    private fun dismissLoading() {
        loadingDialog?.igT3iIe2oJ()
        loadingDialog = null
    }

    private fun onDeviceConnected(client: DeviceChannel) {
        deviceClient = client
        val isConnectedBle = client.connectState and 4 > 0
        // This protocolType flag is only logged; the branch below depends on connectState alone.
        val isConnectingBle = client.protocolType and 4 > 0
        Logger.d("QuecDeviceNetConfigSingleManager", "isConnectedBle:$isConnectedBle, isConnectingBle:$isConnectingBle")
        if (isConnectedBle) {
            // 已经连接蓝牙，直接跳转配网界面
            gotoWifiList(false)
        } else {
            // 尚未连接，开始连接等待连接回调
            showLoading(activity, activity.getString(R.string.quec_pairing_device_connecting))
            // 20 * 1000 = 20000 ms. The timer is armed before the listener is added, so an early
            // status event already finds timeoutTask non-null.
            timeoutTask = ThreadUtils.postDelayed(20 * 1000L) { onBleConnectTimeout(this@DeviceNetConfigSingleManager) }
            client.addChannelListener(clientListener)
            client.setDataListener(SendMode.QuecIotDataSendModeBLE)
        }
    }

    private fun showLoading(activity: Activity, message: String) {
        if (loadingDialog == null) {
            loadingDialog = QuecLoadingDialog(activity)
        }
        // showMessage is skipped when that check on the existing dialog returns true.
        if (loadingDialog != null && !loadingDialog!!.c8i4qjICoF()) {
            loadingDialog!!.showMessage(message)
        }
    }

    companion object {
        private fun onDeviceQueried(self: DeviceNetConfigSingleManager, result: QuecResult<QuecDeviceModel>) {
            if (result.isSuccess()) {
                // 若查到设备信息成功，则尝试重新连接
                val client = DeviceClient.createClient(result.data)
                self.onDeviceConnected(client)
            } else {
                // 兜底都失败了，只能回调给上层
                self.listener.onResult(result.toSimpleResult())
            }
        }

        private fun onBleConnectTimeout(self: DeviceNetConfigSingleManager) {
            ToastUtils2.showToast(self.activity, R.string.quec_smart_config_ble_connect_failed)
            self.listener.onResult(QuecResult(false, null, -2, "ble connect timeout"))
            // The failure is reported first, then stop() cancels remaining work and closes the
            // loading dialog.
            self.stop()
        }

        private fun openNetConfigActivity(self: DeviceNetConfigSingleManager) {
            self.dismissLoading()
            // The callback and channel are handed over through static setters before the activity
            // starts; only pk and dk travel as extras.
            QuecDeviceNetConfigActivity.setCallback(self.listener)
            QuecDeviceNetConfigActivity.setClient(self.deviceClient)
            self.activity.startActivity(
                Intent(self.activity, QuecDeviceNetConfigActivity::class.java)
                    .putExtra("key_pk", self.getProductKey())
                    .putExtra("key_dk", self.getDeviceKey())
            )
        }
    }
}
