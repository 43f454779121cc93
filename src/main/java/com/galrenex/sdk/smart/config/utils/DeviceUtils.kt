package com.galrenex.sdk.smart.config.utils

import bledevice.DeviceConnection
import com.galrenex.app.blesdk.v2.impl.QuecBleSdkImpl
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import model.BleDevice
import kotlin.coroutines.resume

/** Pairing rules on a scanned device. */
object DeviceUtils {
    /** How long fetchBindInfo looks for a device before giving up. */
    private const val FIND_TIMEOUT_MS = 20_000L

    /** A device paired without Wi-Fi stays on BLE. */
    @JvmStatic
    fun needsBleMode(device: BleDevice): Boolean = device.isWifiSkipped

    @JvmStatic
    fun getSuffix(dk: String?): String = DeviceNameUtils.nameSuffix(dk)

    /** Whether the device was given Wi-Fi, so it logs in to the cloud by itself. */
    fun isLoggedIn(device: BleDevice): Boolean = !device.isWifiSkipped

    /** A device already bound to an account cannot be paired from this list. */
    fun isUnpairable(device: BleDevice): Boolean = device.isExistingDevice

    /** Scans for the device with these keys and gives its advertisement, or null when none answers in time. */
    suspend fun fetchBindInfo(pk: String, dk: String): DeviceConnection? = withTimeoutOrNull(FIND_TIMEOUT_MS) {
        try {
            suspendCancellableCoroutine { cont ->
                QuecBleSdkImpl.scanDevice({ device ->
                    if (device.productKey == pk && device.deviceKey == dk && cont.isActive) {
                        cont.resume(device)
                    }
                }, { _ -> if (cont.isActive) cont.resume(null) }, pk, dk)
            }
        } finally {
            QuecBleSdkImpl.stopScan()
        }
    }
}
