/*
 * Binds a device to the user's account after pairing, looks up a device's binding info, binds with
 * encrypted binding secrets, and resets pure Bluetooth devices. bindDevice chooses one of four
 * backend bind calls, based on whether a fid is present and whether the capability value is
 * positive. Each call reports through a ProductTslCallback adapter that parses the JSON reply into
 * a DeviceBindingResult and forwards it as a QuecResult. The suspend functions turn these
 * callbacks into coroutine results: a PairError, Unit, or a reset model, with QuecError thrown on
 * failure. After a successful Wi-Fi bind, the device's time zone is pushed and its logo,
 * navigation name and binding mode are updated.
 */
package app.renrefen

import request.ProductTslCallback
import app.family.FamilyBindService
import logging.Logger
import app.network.HttpMethod
import model.PairError
import app.locator.ServiceLocator
import app.session.ServerConfig
import android.text.TextUtils
import com.galrenex.app.device.bean.QuecPureBtResetEnterModel
import com.galrenex.app.device.bean.QuecPureBtResetModel
import com.galrenex.app.device.deviceservice.IDevService
import com.galrenex.app.device.deviceservice.QuecDeviceService
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.app.quecnetwork.v2.RequestParams
import com.galrenex.app.smart_home_sdk.devicebean.BindWifi
import com.galrenex.app.smart_home_sdk.devicebean.BindWifiBitmask
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecError
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.basic.common.utils.JsonUtils
import com.galrenex.basic.common.utils.TimeZoneUtils
import com.galrenex.sdk.smart.config.api.bean.WifiDataBean
import com.galrenex.business.smart.config.device.bean.DeviceBingdingResult as DeviceBindingResult
import com.galrenex.sdk.smart.config.bean.QuecDeviceBindingInfoModel
import com.galrenex.sdk.smart.config.bean.ResetBleDeviceBean
import com.galrenex.sdk.smart.config.client.PairingDevice
import com.galrenex.sdk.smart.config.utils.DeviceNameUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

object SmartConfigRepository {

    /**
     * Routing works like this. If fid is non-empty and sdkType > 0, the call goes to bindBitmask.
     * If fid is non-empty and sdkType <= 0, it goes to bindWifi. If fid is null or "", it goes to
     * the IDevService path. For example, fid="" with sdkType=3 reaches bindDeviceByWifi with the
     * capability overload.
     */
    fun bindDevice(
        pairContent: String?,
        pk: String?,
        dk: String?,
        authCode: String?,
        sdkType: Int,
        fid: String?,
        quecCallback: QuecCallback<DeviceBindingResult>
    ) {
        // TextUtils.isEmpty treats null and "" the same, so both fall through to the non-family
        // path.
        if (!TextUtils.isEmpty(fid)) {
            if (sdkType > 0) {
                val bindWifiBitmask = BindWifiBitmask().apply {
                    this.authCode = authCode
                    this.dk = dk
                    this.pk = pk
                    deviceName = pairContent
                    this.fid = fid
                    // The sdkType value travels as capabilitiesBitmask only on this branch; the
                    // BindWifi request below carries no bitmask.
                    capabilitiesBitmask = sdkType
                }
                bindWifiBitmask(bindWifiBitmask, quecCallback)
            } else {
                val bindWifi = BindWifi().apply {
                    this.authCode = authCode
                    this.dk = dk
                    this.pk = pk
                    deviceName = pairContent
                    this.fid = fid
                }
                bindWifi(bindWifi, quecCallback)
            }
        } else {
            // The !! operators make non-null pairContent, pk, dk and authCode a precondition here;
            // any null throws NullPointerException before a request is sent.
            bindWifiWithCapabilities(pairContent!!, pk!!, dk!!, authCode!!, sdkType, quecCallback)
        }
    }

    /**
     * Uses the non-cancellable suspendCoroutine and resumes with whatever PairDeviceCallback
     * decides. When the adapter reports isSuccess=false, for example after a transport error, the
     * result is null rather than a failure PairError.
     */
    suspend fun pairWifiDevice(runPairDevice: PairingDevice, wifiDataBean: WifiDataBean): PairError? =
        suspendCoroutine { continuation ->
            bindDevice(
                runPairDevice.deviceInfo().deviceName(),
                wifiDataBean.pk,
                wifiDataBean.dk,
                wifiDataBean.authCode,
                runPairDevice.deviceInfo().bleDevice().capabilitiesBitmask(),
                runPairDevice.fid(),
                PairDeviceCallback(runPairDevice, continuation)
            )
        }

    /**
     * Sends a GET to the binding server with pk and dk as query parameters and no body. The reply
     * is parsed as QuecDeviceBindingInfoModel and passed straight to the caller's callback.
     */
    fun getDeviceBindingInfo(pk: String, dk: String, callback: QuecCallback<QuecDeviceBindingInfoModel>) {
        val requestParams = RequestParams()
        val map = mapOf(
            "pk" to pk,
            "dk" to dk
        )
        requestParams.putQueries(map)
        QuecNetworkClient.request(
            "${ServerConfig.bindingUrl()}/enduserapi/getDeviceBindingInfo", HttpMethod.GET,
            QuecDeviceBindingInfoModel::class.java, null, requestParams,
            callback
        )
    }

    /**
     * Suspends until bindDeviceBySecret answers, then returns Unit or throws QuecError carrying
     * the server code and message. The service takes encryptedBindingCode first and null in the
     * fourth position, so the argument order differs from this signature.
     */
    suspend fun bindDeviceWithSecret(
        pk: String,
        dk: String,
        deviceName: String,
        capabilitiesBitmask: Int,
        encryptedBindingCode: String?,
        random: String,
        encryptedNewBindingSecret: String?,
        encryptedOldBindingSecret: String?
    ) = suspendCancellableCoroutine<Unit> { continuation ->
        QuecDeviceService.bindDeviceBySecret(
            encryptedBindingCode, pk, dk, null, random, deviceName,
            capabilitiesBitmask, encryptedNewBindingSecret, encryptedOldBindingSecret, BindingResumeCallback(continuation)
        )
    }

    /**
     * Builds one (pk, dk) enter model per bean, in list order, and sends them in a single batch.
     * An empty list still makes the call, with an empty batch.
     */
    suspend fun resetPureBtDevices(list: List<ResetBleDeviceBean>) = suspendCancellableCoroutine { continuation ->
        val enterModels = mutableListOf<QuecPureBtResetEnterModel>()

        for (itemBean in list) {
            val enterModel = QuecPureBtResetEnterModel(itemBean.bleDevice.pk, itemBean.bleDevice.dk)
            enterModels.add(enterModel)
        }
        QuecDeviceService.resetPureBtDevices(enterModels, BtResetResumeCallback(continuation))
    }

    private fun bindWifiBitmask(bindWifiBitmask: BindWifiBitmask, callback: QuecCallback<DeviceBindingResult>) {
        FamilyBindService.bindBitmask(
            bindWifiBitmask,
            BindWifiBitmaskDeviceCallback(callback)
        )
    }

    /**
     * onError logs the exception and reports isSuccess=false, an empty DeviceBindingResult, code 0
     * and an empty message. onSuccess always reports isSuccess=true, even when the server code is
     * a failure, so callers must also check code.
     */
    private class BindWifiBitmaskDeviceCallback(private val callback: QuecCallback<DeviceBindingResult>) : ProductTslCallback {
        override fun onError(e: Throwable) {
            Logger.e("QuecSmartConfigRepository", e)
            callback.onResult(QuecResult(false, DeviceBindingResult(), 0, ""))
        }

        override fun onSuccess(s: String) {
            // parseResult yields a wrapper whose data, code and msg are copied into the QuecResult
            // unchanged.
            val deviceBindResultResultInfo = JsonUtils.parseResult(s, DeviceBindingResult::class.java)
            callback.onResult(
                QuecResult(
                    true, deviceBindResultResultInfo.data, deviceBindResultResultInfo.code, deviceBindResultResultInfo.msg
                )
            )
            Logger.d("bindDeviceByWifiWithBitMask--:$s")
        }
    }

    /**
     * Bridges the bind callback to pairWifiDevice's continuation and applies the bind result to
     * the pairing device before resuming.
     */
    private class PairDeviceCallback(
        private val runPairDevice: PairingDevice,
        private val continuation: Continuation<PairError?>
    ) : QuecCallback<DeviceBindingResult> {
        /**
         * There are three outcomes. If isSuccess is false, the result is null. If isSuccess is
         * true and code equals CODE_SUCCESS, the result is a success PairError. Any other code
         * gives a failure PairError that carries the server message and code.
         */
        override fun onResult(result: QuecResult<DeviceBindingResult>) {
            var error: PairError? = null

            if (result.isSuccess) {
                // The time zone request is fire-and-forget: its reply is only logged and is not
                // awaited before the continuation resumes.
                if (result.code == QuecResult.CODE_SUCCESS) {

                    // Once the Wi-Fi network configuration is successful, the time zone is synchronized
                    onSetTimeZone(
                        runPairDevice.deviceInfo().bleDevice().pk(),
                        runPairDevice.deviceInfo().bleDevice().dk()
                    )

                    // The logo is replaced only when the server sent a non-empty value, so an
                    // existing logo survives an empty reply.
                    if (!TextUtils.isEmpty(result.data.productLogo)) {
                        runPairDevice.deviceInfo().updateProductLogo(result.data.productLogo)
                    }

                    // A user-chosen name is never overwritten. Otherwise productName "Lamp"
                    // becomes "Lamp" followed by whatever nameSuffix returns for this dk.
                    if (!runPairDevice.deviceInfo().bleDevice().hasCustomName()) {
                        if (!TextUtils.isEmpty(result.data.productName)) {
                            val navigationName =
                                result.data.productName + DeviceNameUtils.nameSuffix(
                                    runPairDevice.deviceInfo().bleDevice().dk()
                                )
                            runPairDevice.deviceInfo().updateNavigationName(navigationName)
                        }
                    }

                    // The binding mode is copied on every successful bind, even when it is null or
                    // empty.
                    runPairDevice.deviceInfo().updateBindingMode(result.data.bindingMode)

                    // Success is also returned as a PairError, so callers must tell success from
                    // failure by its type, not by a null check.
                    error = PairError(PairError.ErrorType.QUEC_PAIRING_WIFI_BINDING_SUCCESS)
                } else {
                    error = PairError(
                        PairError.ErrorType.QUEC_PAIRING_WIFI_BINDING_FAIL,
                        PairError.ErrorType.QUEC_PAIRING_WIFI_BINDING_FAIL.code,
                        result.msg,
                        result.code
                    )
                }
            }

            // A suspendCoroutine continuation may be resumed only once, so this relies on exactly
            // one onResult per bind request.
            continuation.resume(error)
        }
    }

    /**
     * Used by bindDeviceWithSecret; the Any? payload is discarded and only isSuccess, code and msg
     * matter.
     */
    private class BindingResumeCallback(private val continuation: CancellableContinuation<Unit>) : QuecCallback<Any?> {
        override fun onResult(ret: QuecResult<Any?>) {
            // Skips resuming when the coroutine has already been cancelled, which avoids resuming
            // a finished continuation.
            if (continuation.isActive) {
                if (ret.isSuccess) {
                    continuation.resume(Unit)
                } else {
                    continuation.resumeWithException(QuecError(ret.code, ret.msg))
                }
            }
        }
    }

    /**
     * This is the family bind without a capability value, used when fid is present and sdkType <=
     * 0.
     */
    private fun bindWifi(bindWifi: BindWifi, callback: QuecCallback<DeviceBindingResult>) {
        FamilyBindService.bindWifi(
            bindWifi,
            BindWifiDeviceCallback(callback)
        )
    }

    /**
     * Resolves IDevService from ServiceLocator on each call. The overload that takes sdkType is
     * used only when sdkType > 0.
     */
    private fun bindWifiWithCapabilities(
        pairContent: String,
        pk: String,
        dk: String,
        authCode: String,
        sdkType: Int,
        callback: QuecCallback<DeviceBindingResult>
    ) {
        if (sdkType > 0) {
            ServiceLocator.get(IDevService::class.java).bindDeviceByWifi(
                pairContent, pk, dk, authCode, sdkType, BindWifiCapabilityCallback(callback)
            )
        } else {
            ServiceLocator.get(IDevService::class.java).bindDeviceByWifi(
                pairContent, pk, dk, authCode, BindWifiResultCallback(callback)
            )
        }
    }

    /**
     * This adapter behaves the same as BindWifiBitmaskDeviceCallback; only the success log text
     * differs.
     */
    private class BindWifiDeviceCallback(private val callback: QuecCallback<DeviceBindingResult>) : ProductTslCallback {
        override fun onError(e: Throwable) {
            Logger.e("QuecSmartConfigRepository", e)
            callback.onResult(QuecResult(false, DeviceBindingResult(), 0, ""))
        }

        override fun onSuccess(s: String) {
            val deviceBindResultResultInfo = JsonUtils.parseResult(s, DeviceBindingResult::class.java)
            callback.onResult(
                QuecResult(
                    true, deviceBindResultResultInfo.data, deviceBindResultResultInfo.code, deviceBindResultResultInfo.msg
                )
            )
            Logger.d("bindDeviceByWifi--:$s")
        }
    }

    /**
     * Serves the IDevService bind without a capability value, and reports errors and successes
     * like the other adapters.
     */
    private class BindWifiResultCallback(private val callback: QuecCallback<DeviceBindingResult>) : ProductTslCallback {
        override fun onError(e: Throwable) {
            Logger.e("QuecSmartConfigRepository", e)
            callback.onResult(QuecResult(false, DeviceBindingResult(), 0, ""))
        }

        override fun onSuccess(s: String) {
            val deviceBindResultResultInfo = JsonUtils.parseResult(s, DeviceBindingResult::class.java)
            callback.onResult(
                QuecResult(
                    true, deviceBindResultResultInfo.data, deviceBindResultResultInfo.code, deviceBindResultResultInfo.msg
                )
            )
            Logger.d("bindDeviceByWifi--:$s")
        }
    }

    /**
     * Serves the IDevService bind with a capability value; its failure result has the same shape,
     * so PairDeviceCallback treats every path alike.
     */
    private class BindWifiCapabilityCallback(private val callback: QuecCallback<DeviceBindingResult>) : ProductTslCallback {
        override fun onError(e: Throwable) {
            Logger.e("QuecSmartConfigRepository", e)
            callback.onResult(QuecResult(false, DeviceBindingResult(), 0, ""))
        }

        override fun onSuccess(s: String) {
            val deviceBindResultResultInfo = JsonUtils.parseResult(s, DeviceBindingResult::class.java)
            callback.onResult(
                QuecResult(
                    true, deviceBindResultResultInfo.data, deviceBindResultResultInfo.code, deviceBindResultResultInfo.msg
                )
            )
            Logger.d("bindDeviceByWifi--:$s")
        }
    }

    /**
     * Reads the phone's current time zone ID and DST flag, which may be null, and sends both to
     * the device identified by pk and dk.
     */
    private fun onSetTimeZone(pk: String, dk: String) {
        // Time zone
        val timeZoneId: String = TimeZoneUtils.getTimeZone()
        val dstFlag: String? = TimeZoneUtils.getDstFlag()
        QuecDeviceService.setDeviceTimeZone(pk, dk, timeZoneId, dstFlag) { result ->
            logTimeZoneResult(result)
        }
    }

    /**
     * Any time zone result, success or failure, is only logged and never reaches the pairing flow.
     */
    private fun logTimeZoneResult(result: QuecResult<Any>) {
        Logger.i("QuecSmartConfigRepository", "set time zone ret: $result")
    }

    /**
     * On success, resumes resetPureBtDevices with the returned reset model. On failure, throws
     * QuecError, and skips both when the coroutine is no longer active.
     */
    private class BtResetResumeCallback(private val continuation: CancellableContinuation<QuecPureBtResetModel>) : QuecCallback<QuecPureBtResetModel> {
        override fun onResult(result: QuecResult<QuecPureBtResetModel>) {
            if (continuation.isActive) {
                if (result.isSuccess) {
                    continuation.resume(result.data)
                } else {
                    continuation.resumeWithException(QuecError(result.code, result.msg))
                }
            }
        }
    }
}
