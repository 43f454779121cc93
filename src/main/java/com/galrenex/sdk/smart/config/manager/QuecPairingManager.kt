/*
 * Scans for BLE devices, filters and enriches what it finds for listeners, and pairs the selected
 * devices one at a time. Scan hits go through processScanResult, which applies advertised allow
 * flags and either replays a per-MAC cached result or asks SmartConfigRepository for binding info,
 * which handleDeviceInfo turns into listener updates. startPairingByDevices queues one PairingTask
 * per deviceId in pairDeviceMap, and startPairing drains that map on an IO coroutine.
 * pairingInProgress and pairingGeneration are shared by that coroutine and the cancel paths, so a
 * cancelled or superseded run stops and its cleanup does not reset a newer run.
 */
package com.galrenex.sdk.smart.config.manager

import model.productKey
import model.deviceKey
import model.isBound
import model.advData
import model.bindingType
import model.bleFlag
import model.isBlocked
import model.isAddAllowed
import android.content.Context
import com.galrenex.app.blesdk.v2.impl.QuecBleSdkImpl
import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.basic.common.scope.ScopeUtils
import com.galrenex.basic.common.utils.SdkConfig
import com.galrenex.sdk.iot.channel.kit.IotChannelManager
import com.galrenex.sdk.smart.config.R
import com.galrenex.sdk.smart.config.bean.QuecDeviceBindingInfoModel
import com.galrenex.sdk.smart.config.client.PairingTask
import com.galrenex.sdk.smart.config.utils.DeviceUtils
import config.PairingConfig
import logging.Logger
import model.BleDevice
import model.PairError
import bledevice.DeviceConnection
import app.pairing.callback.PairingListener
import app.renrefen.SmartConfigRepository
import smartconfig.SmartConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.CopyOnWriteArrayList

object QuecPairingManager : SmartConfigManager {
    // 配网监听回调
    private val listeners = CopyOnWriteArrayList<PairingListener>()

    // 配网任务队列
    private var pairDeviceMap: ConcurrentMap<String, PairingTask> = ConcurrentHashMap()

    // 跳过的设备
    private val skippedKeys = HashSet<String>()

    // 已过滤的蓝牙
    private val deviceBeans = HashMap<String, BleDevice>()

    // 日志辅助
    private val loggedMessages = HashSet<String>()

    // 配网中标记
    private var pairingInProgress = false

    // 当前配网轮次
    @Volatile
    private var pairingGeneration = 0

    override fun init(context: Context) {
        QuecBleSdkImpl.init(context)
    }

    override fun startScan(productKey: String?, deviceKey: String?) {
        logMessage("scan", "start")
        PairingConfig.setTimeout(SdkConfig.scanTimeout())
        // Clearing the caches here means devices cached or skipped in an earlier session get a
        // fresh binding-info lookup and are logged again.
        skippedKeys.clear()
        deviceBeans.clear()
        loggedMessages.clear()
        IotChannelManager.getInstance().setBleScanning(true)
        QuecBleSdkImpl.scanDevice({ device: DeviceConnection ->
            processScanResult(device)
        }, { e: Throwable ->
            Logger.w("QuecDevicePairingService", "扫描异常")
            Logger.e("QuecDevicePairingService", e)
            // Stopping from the error callback also clears the caches and resets the scanning flag
            // that was set above.
            stopScan()
        }, productKey, deviceKey, true)
    }

    /**
     * cancelAllDevicePairing also calls this, so cancelling pairing wipes the scan caches as well.
     */
    override fun stopScan() {
        logMessage("stopScan", "stop")
        QuecBleSdkImpl.stopScan()
        skippedKeys.clear()
        deviceBeans.clear()
        loggedMessages.clear()
        IotChannelManager.getInstance().setBleScanning(false)
    }

    override fun startPairingByDevices(
        devices: List<BleDevice>?,
        wifiName: String?,
        wifiPwd: String?
    ) {
        BluetoothTipPopup.dismiss()
        // Channels are removed for every listed device before any checks, even for devices later
        // rejected for empty keys or as duplicates.
        devices?.forEach {
            IotChannelManager.getInstance().removeDeviceChannel(it.device.deviceId)
        }
        // The timeout is set before tasks are built because each task takes
        // PairingConfig.timeout() at construction.
        PairingConfig.setTimeout(SdkConfig.scanTimeout())
        logMessage("startPairingByDevices", "开始配网")
        if (devices.isNullOrEmpty()) {
            logMessage("startPairingByDevices", " device list is isNullOrEmpty")
            return
        }

        // Example: A with both keys, B with an empty deviceKey, then A again gives one task for A;
        // B is only logged, and the second A is skipped by the containsKey check.
        for (device in devices) {
            if (device.device.productKey.isNotEmpty() && device.device.deviceKey.isNotEmpty()) {
                val deviceId = device.device.deviceId
                if (pairDeviceMap.containsKey(deviceId)) {
                    logMessage(
                        "startPairingByDevices",
                        "device is already added to pair map: $deviceId"
                    )
                    continue
                }
                val pairingMode =
                    if (DeviceUtils.needsBleMode(device)) PairingConfig.bleMode() else PairingConfig.defaultMode()
                val task = PairingTask(device, PairingConfig.timeout(), wifiName, wifiPwd, pairingMode, 0, listeners)
                pairDeviceMap[deviceId] = task
            } else {
                logMessage(
                    "startPairingByDevices",
                    "productKey or deviceKey is empty for device: $device"
                )
            }
        }

        // If a run is already active this returns early, but the active loop's outer while keeps
        // scanning the map, so newly added tasks still get run.
        startPairing()
    }

    private fun startPairing() {
        if (pairDeviceMap.isEmpty()) {
            logMessage("startPairing", "runPairDeviceMap 为空, 不开启配网")
            return
        }
        if (pairingInProgress) {
            logMessage("startPairing", "配网任务正在执行中，请勿重复调用")
            return
        }

        // The flag is set before launching, so a second call straight after sees it and returns.
        pairingInProgress = true
        // Each run captures its own generation. If cancel is followed by a new start, the old
        // coroutine sees a mismatch, stops, and its onFinally leaves the new run's flag and map
        // alone.
        val generation = ++pairingGeneration
        // onFinally resets the flag and empties the map however the loop ends, unless a newer
        // run has started, so a later startPairing can run again.
        ScopeUtils.launch(Dispatchers.IO, onFinally = {
            // 收尾
            if (generation == pairingGeneration) {
                pairingInProgress = false
                pairDeviceMap.clear()
                logMessage("startPairing", "配网任务已经全部结束")
            }
        }) {
            // 循环检测设备连接
            while (pairingInProgress && generation == pairingGeneration && pairDeviceMap.isNotEmpty()) {
                // ConcurrentHashMap iterators may miss entries added mid-iteration; the outer loop
                // picks them up on the next pass.
                val iterator = pairDeviceMap.entries.iterator()
                while (pairingInProgress && generation == pairingGeneration && iterator.hasNext()) {
                    val entry = iterator.next()
                    try {
                        // run() is called inside the coroutine with no new launch, so tasks
                        // execute strictly one after another.
                        entry.value.run()
                    } catch (e: Exception) {
                        logDeviceEvent(
                            "startPairing",
                            entry.value.bleDevice.device.deviceId,
                            "配网失败"
                        )
                    } finally {
                        // Removing in finally means each task is checked once, whether
                        // run returns or throws; the outer loop ends only when the map
                        // is empty.
                        pairDeviceMap.remove(entry.key, entry.value)
                    }
                    // The 500 ms pause follows every task, including the last one before the loops
                    // end.
                    delay(500)
                }
            }
        }
    }

    override fun addListener(listener: PairingListener?) {
        listener?.let { listeners.add(it) }
    }

    override fun removeListener(listener: PairingListener?) {
        listener?.let { listeners.remove(it) }
    }

    /**
     * Tasks are copied before cancelling because cancelAllDevicePairing empties the map. Only
     * tasks that are not connected are then failed with the BLE-connection error.
     */
    override fun onBleClose() {
        logMessage("onBleClose", "手机蓝牙关闭")
        val tasks = mutableListOf<PairingTask>()
        tasks.addAll(pairDeviceMap.values)
        cancelAllDevicePairing()
        for (task in tasks) {
            if (task.isConnected()) {
                continue
            }
            task.failWith(PairError.ErrorType.QUEC_PAIRING_BLE_CONNECTED_FAIL)
        }
    }

    /**
     * pairingInProgress is cleared first so the pairing loop stops at its next check. The map is
     * cleared here and again in onFinally if the generation still matches.
     */
    override fun cancelAllDevicePairing() {
        logMessage("cancelAllDevicePairing", "取消所有配网")
        pairingInProgress = false
        stopScan()
        for (task in pairDeviceMap.values) {
            task.cancel()
        }
        pairDeviceMap.clear()
        BluetoothTipPopup.dismiss()
    }

    private fun processScanResult(device: DeviceConnection) {
        // Adding the advertisement bytes to the MAC makes logOnce treat changed advertising
        // content as a new sighting.
        val uniqueId = device.mac + device.advData.contentToString()
        if (device.productKey.isEmpty() || device.deviceKey.isEmpty()) {
            logOnce(uniqueId, "Incomplete device information: $device")
            return
        }

        logOnce(uniqueId, "Pairing Find device: [${device.name}] $device")

        // The popup is shown for every device with both keys, including bound or disallowed ones.
        BluetoothTipPopup.show(device)

        val deviceBean = BleDevice(device, null, null, null, 0)

        // Bound devices go straight to listeners under their advertised name, with no binding
        // lookup.
        if (device.isBound) {
            deviceBean.name = device.name
            listeners.forEach { it.onStateChanged(deviceBean) }
            return
        }

        // bindingType 4 uses isAddAllowed. Otherwise, bleFlag "1" means allowed unless blocked.
        // Example: bindingType 2, bleFlag "1", isBlocked false is allowed whatever isAddAllowed
        // says.
        val allow = when (device.bindingType) {
            4 -> device.isAddAllowed
            else -> when (device.bleFlag) {
                "1" -> !device.isBlocked
                else -> device.isAddAllowed
            }
        }

        if (!allow) {
            // The "no" suffix keeps this log separate from the found-device log for the same
            // uniqueId.
            logOnce("${uniqueId}no", "Not allow add device: ${device.name}")
            return
        }

        deviceBean.name =
            QuecBaseApp.getInstance()
                .getString(R.string.quec_new_device) + DeviceUtils.getSuffix(device.deviceKey)

        // The cache is keyed by MAC alone, unlike the logging uniqueId.
        val key = device.mac

        // 已查询过的设备直接回调缓存结果
        if (skippedKeys.contains(key)) {
            // A skipped MAC is never looked up again. If its lookup succeeded with an allowed
            // binding, the cached bean is re-sent. If it was refused or hit a permanent error,
            // nothing is sent, and the bean built above is dropped.
            deviceBeans[key]?.let { bean -> listeners.forEach { it.onStateChanged(bean) } }
            return
        }

        // The key is only added when the result arrives, so repeat sightings before then start
        // more lookups for the same MAC.
        SmartConfigRepository.getDeviceBindingInfo(device.productKey, device.deviceKey) { result ->
            handleDeviceInfo(key, device, deviceBean, result)
        }
    }

    private fun handleDeviceInfo(
        key: String,
        device: DeviceConnection,
        deviceBean: BleDevice,
        result: QuecResult<QuecDeviceBindingInfoModel>
    ) {
        // The key is added before the binding check, so refused devices are also not queried again
        // this session.
        if (result.isSuccess) {
            skippedKeys.add(key)
            val bindingInfoModel = result.data

            if (!isBindingAllowed(bindingInfoModel)) {
                logMessage(
                    "handleScanDevice",
                    "${device.name} not allow add, bindingInfo: ${bindingInfoModel.bindingInfo}"
                )
                return
            }

            deviceBean.productLogo = bindingInfoModel.productLogo
            deviceBean.productName = bindingInfoModel.productName
            deviceBean.bindingMode = bindingInfoModel.bindingMode
            // A null activeBluetooth is stored as false.
            deviceBean.isActiveBluetooth = bindingInfoModel.activeBluetooth ?: false

            // An empty product name keeps the earlier new-device name plus suffix.
            if (bindingInfoModel.productName.isNullOrEmpty()) {
                Logger.w(
                    "QuecDevicePairingService",
                    "pk:${deviceBean.device.productKey} The product name is empty! Check whether the configuration is successful！"
                )
            } else {
                deviceBean.name =
                    bindingInfoModel.productName + DeviceUtils.getSuffix(device.deviceKey)
            }

            deviceBeans[key] = deviceBean
            listeners.forEach { it.onStateChanged(deviceBean) }
        } else {
            logMessage("handleScanDevice", "Failed to obtain device information")
            // Only a "No address associated" message or code 5041 marks the MAC as skipped. Other
            // failures allow a retry on the next sighting.
            if (result.msg?.contains("No address associated") == true || result.code == 5041) {
                skippedKeys.add(key)
            }
        }
    }

    /**
     * Only bindingInfo 1 or 3 allows adding. 2, null and any other value refuse it.
     */
    private fun isBindingAllowed(bindingInfoModel: QuecDeviceBindingInfoModel) =
        when (bindingInfoModel.bindingInfo) {
            1 -> true
            2 -> false
            3 -> true
            else -> false
        }

    private fun logOnce(uniqueId: String, message: String) {
        // Deduplication uses the sighting id plus the message hash, and the set is cleared by
        // startScan and stopScan, so each scan session logs a message once per sighting.
        val key = uniqueId + message.hashCode()
        if (key !in loggedMessages) {
            loggedMessages.add(key)
            Logger.i("QuecDevicePairingService", message)
        }
    }

    private fun logMessage(methodName: String, message: String) {
        Logger.i("QuecDevicePairingService", "$methodName::$message")
    }

    private fun logDeviceEvent(methodName: String, mac: String, message: String) {
        Logger.i("QuecDevicePairingService", "$methodName::[$mac]::$message")
    }
}
