/*
 * Suspend lambda that keeps asking the repository to bind the Wi-Fi device until a terminal answer
 * or the timeout, checking the client's cancel reason before each request. Success, a fatal
 * sub-code or a cancellation ends the loop early.
 */
package com.galrenex.sdk.smart.config.client

import logging.Logger
import model.PairError
import app.renrefen.SmartConfigRepository
import com.galrenex.sdk.smart.config.api.bean.WifiDataBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.CancellationException

internal class PollAddDeviceContinuation(
    private val timeoutSecond: Int,
    private val client: RunPairDeviceClient,
    private val runPairDevice: RunPairDeviceClient,
    private val wifiDataBean: WifiDataBean
) : suspend (CoroutineScope) -> PairError?{
    override suspend fun invoke(p1: CoroutineScope): PairError? {
        // A thrown exception other than cancellation and a loop that ends with no result both become
        // QUEC_PAIRING_WIFI_BINDING_FAIL, so this never returns null; cancellation is rethrown.
        return try {
            val time = System.currentTimeMillis()
            // Stays null when the window runs out without a terminal answer; the elvis operator at
            // the end turns that into the binding failure.
            var addDeviceResp: PairError? = null
            // Retry every 2 seconds until bound, already bound, cancelled or timed out
            while (System.currentTimeMillis() - time <= timeoutSecond * 1000) {
                // Checked before each request, so a cancellation costs no extra network call; the
                // result of cancelPairing becomes the return value.
                if (client.cancelReason != null) {
                    Logger.i(client.logTag,"fail cancel add")
                    addDeviceResp = client.cancelPairing()
                    break
                }
                val resp = SmartConfigRepository.pairWifiDevice(runPairDevice, wifiDataBean)
                // A null response or a non-fatal sub-code falls through to the delay and another
                // attempt.
                if (resp != null) {
                    if (resp.type == PairError.ErrorType.QUEC_PAIRING_WIFI_BINDING_SUCCESS) {
                        Logger.i("QuecSmartConfigRepository", "轮询添加设备成功:${resp}")
                        addDeviceResp = resp
                        break
                    } else if (client.isFatalSubCode(resp.subCode)) {
                        addDeviceResp = PairError(PairError.ErrorType.QUEC_PAIRING_ALREADY_BOUND)
                        break
                    }
                }
                delay(2000L)
            }
            addDeviceResp
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.i("QuecSmartConfigRepository", "轮询添加设备失败:${runPairDevice.bleDevice.deviceInfo.deviceName}")
            Logger.e("QuecSmartConfigRepository", e)
            null
        } ?: PairError(PairError.ErrorType.QUEC_PAIRING_WIFI_BINDING_FAIL)
    }
}
