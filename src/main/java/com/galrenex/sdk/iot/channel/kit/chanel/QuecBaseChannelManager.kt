/*
 * Base class for channel managers that supplies shared logging helpers, a companion resolver that
 * picks the password a device logs in with, and a request that fetches a new auth key from the
 * binding server. Subclasses supply the log tag and the per-channel operations. regenerateAuthKey
 * depends on the resolver: it calls the server only when the resolved password is empty, and its
 * callback writes the returned key onto the same device model, so a later resolution finds it.
 */
package com.galrenex.sdk.iot.channel.kit.chanel

import android.util.Base64
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.app.quecnetwork.v2.RequestParams
import com.galrenex.basic.common.entity.QuecBaseModel
import com.galrenex.basic.common.entity.QuecDeviceModel
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import callback.ResultCallback
import app.session.ServerConfig
import app.network.HttpMethod
import logging.Logger
import java.nio.charset.StandardCharsets

abstract class QuecBaseChannelManager {
    companion object LoginPasswordResolver {
        // BLE-only devices log in with the Base64 binding code, others with the auth key or binding key.
        fun resolveLoginPassword(device: QuecDeviceModel?): String {
            // A null device yields an empty string rather than an exception, so callers must treat
            // empty as "no password".
            if (device == null) {
                Logger.w("QuecBaseChannelManager", "getLoginPwd error, device is null")
                return ""
            }
            val channelId = device.channelId
            var isFrom = false
            var password: String? = null
            if (device.isOnlyBle) {
                val bindingCode = device.bindingCode
                if (!bindingCode.isNullOrEmpty()) {
                    // NO_WRAP keeps the encoded value on one line with no trailing newline.
                    password = Base64.encodeToString(
                        device.bindingCode.toByteArray(StandardCharsets.UTF_8), Base64.NO_WRAP
                    )
                    isFrom = true
                }
            }
            // Also reached when the device is not BLE-only or its binding code is empty; for
            // example, a BLE-only device with an empty binding code and authKey "abc" returns
            // "abc".
            if (password.isNullOrEmpty()) {
                // authKey wins over bindingkey, and if both are null the result is empty.
                password = device.authKey ?: device.bindingkey ?: ""
                isFrom = false
            }
            if (password.isEmpty()) {
                Logger.w(
                    "QuecBaseChannelManager",
                    "[$channelId] getLoginPwd error, pwd is empty"
                )
            }
            // Only emptiness flags are logged, so no key or code value reaches the log.
            Logger.d(
                "QuecBaseChannelManager",
                "[$channelId] isOnlyBle: ${device.isOnlyBle} , bindingCode empty: ${device.bindingCode.isNullOrEmpty()} , bindingkey empty: ${device.bindingkey.isNullOrEmpty()} , authKey empty: ${device.authKey.isNullOrEmpty()}"
            )
            Logger.d(
                "QuecBaseChannelManager",
                "[$channelId] use from ${
                    if (isFrom) "bindingCode " else "authKey/bindingkey "
                }"
            )
            return password
        }
    }

    fun log(msg: String) {
        Logger.d(getLogTag(), msg)
    }

    fun logWithChannel(channelId: String, msg: String) {
        Logger.d(getLogTag(), "[$channelId] $msg")
    }

    fun regenerateAuthKey(model: QuecDeviceModel) {
        val pwd = getLoginPassword(model)
        // No request is made when a password already resolves or when verified is "0".
        if (pwd.isEmpty() && model.verified != "0") {
            logWithChannel(model.channelId, "get auth key")
            // The request is asynchronous, so this method returns before authKey is set and an
            // immediate getLoginPassword call may still return empty.
            QuecNetworkClient.request(
                ServerConfig.bindingUrl() + "/enduserapi/regenerateAuthKey",
                HttpMethod.POST,
                AuthKeyRes::class.java,
                null,
                RequestParams().apply {
                    params = mapOf("pk" to model.pk, "dk" to model.dk)
                }
            ) { result ->
                logWithChannel(model.channelId, "get auth key ret: ${result.isSuccess}")
                // A successful response with a null or empty authKey leaves the model unchanged.
                if (result.isSuccess && result.data.authKey?.isNotEmpty() == true) {
                    model.authKey = result.data.authKey
                }
            }
        }
    }

    abstract fun getLogTag(): String;

    abstract fun updateTimeSync(channelId: String)

    abstract fun unbindDevice(channelId: String, isResetChannel: Boolean)

    abstract fun closeChannel(channelId: String)

    abstract fun cleanChannelData(channelId: String)

    abstract fun stopScan()

    abstract fun closeChannelAll()

    abstract fun startMultiChannel(connectChannel: Map<String, QuecDeviceModel>?)

    abstract fun sendData(channelId: String, command: QuecTtlvCommandModel)

    abstract fun sendTransparentData(channelId: String, data: ByteArray, callback: ResultCallback<Int>)

    abstract fun updateDeviceInfo(deviceModel: QuecDeviceModel)

    internal fun getLoginPassword(model: QuecDeviceModel): String {
        return resolveLoginPassword(model)
    }


    /**
     * Response body for regenerateAuthKey; only authKey is read.
     */
    private data class AuthKeyRes(var authKey: String?) : QuecBaseModel {
    }
}
