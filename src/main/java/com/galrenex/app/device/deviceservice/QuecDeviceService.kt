package com.galrenex.app.device.deviceservice

import app.network.HttpMethod
import app.session.ServerConfig
import com.galrenex.app.device.bean.QuecDeviceBindAuthCodeModel
import com.galrenex.app.device.bean.QuecDeviceBindInfoModel
import com.galrenex.app.device.bean.QuecDeviceBindSNModel
import com.galrenex.app.device.bean.QuecPureBtResetEnterModel
import com.galrenex.app.device.bean.QuecPureBtResetModel
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.app.quecnetwork.v2.RequestParams
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecDeviceModel
import com.google.gson.JsonObject
import iot.device.endpoints.DeviceApiUrls

/** The device cloud: a device's details, binding by code or serial number, time zone, pure-BLE reset. */
object QuecDeviceService {
    @JvmField
    val instance = this

    /** Told when a device is removed from the user's devices (unbound; isInit: reset as well). */
    fun interface DeviceRemoveListener {
        fun onRemove(pk: String, dk: String, isInit: Boolean)
    }

    private var deviceRemoveListener: DeviceRemoveListener? = null

    fun setDeviceRemoveListener(listener: DeviceRemoveListener?) {
        deviceRemoveListener = listener
    }

    /** The cloud removed this device from the user's devices: the listener is told. */
    fun onDeviceRemoved(pk: String, dk: String, isInit: Boolean) {
        deviceRemoveListener?.onRemove(pk, dk, isInit)
    }

    private fun <T> get(url: String, query: Map<String, String?>, clazz: Class<T>, callback: QuecCallback<T>) {
        val params = RequestParams()
        params.addQueryParams(query)
        QuecNetworkClient.request(url, HttpMethod.GET, clazz, null, params, callback)
    }

    private fun <T> post(url: String, body: Any, clazz: Class<T>, callback: QuecCallback<T>) {
        QuecNetworkClient.request(url, HttpMethod.POST, clazz, body, null, callback)
    }

    /** The product's name, logo and binding mode. */
    fun getProductBindInfo(pk: String?, callback: QuecCallback<QuecDeviceBindInfoModel>) {
        get(ServerConfig.bindingUrl() + "/enduserapi/getProductInfo", mapOf("pk" to pk), QuecDeviceBindInfoModel::class.java, callback)
    }

    /** Binds the device with the auth code of its QR code, under the name given. */
    fun bindDeviceByAuthCode(authCode: String?, pk: String?, dk: String?, deviceName: String?, mode: Int,
                             callback: QuecCallback<QuecDeviceBindAuthCodeModel>) {
        post(DeviceApiUrls.deviceBindingByQrCodeUrl(),
            mapOf("authCode" to authCode, "pk" to pk, "dk" to dk, "deviceName" to deviceName, "mode" to mode),
            QuecDeviceBindAuthCodeModel::class.java, callback)
    }

    /** Binds the device of a serial number of this product, under the name given; the answer holds its keys. */
    fun queryAuthBindInfo(sn: String?, pk: String?, deviceName: String?, callback: QuecCallback<QuecDeviceBindSNModel>) {
        post(DeviceApiUrls.bindDeviceSnUrl(), mapOf("sn" to sn, "pk" to pk, "deviceName" to deviceName),
            QuecDeviceBindSNModel::class.java, callback)
    }

    /** Binds the device of a serial number, whatever its product, under the name given. */
    fun querySnBindInfo(sn: String?, deviceName: String?, callback: QuecCallback<QuecDeviceBindSNModel>) {
        post(DeviceApiUrls.bindDeviceSnUrl(), mapOf("sn" to sn, "deviceName" to deviceName),
            QuecDeviceBindSNModel::class.java, callback)
    }

    fun getDeviceInfo(dk: String?, pk: String?, deviceMac: String?, callback: QuecCallback<Any>) {
        @Suppress("UNCHECKED_CAST")
        get(DeviceApiUrls.deviceInfoUrl(), mapOf("pk" to pk, "dk" to dk), JsonObject::class.java, callback as QuecCallback<JsonObject>)
    }

    fun getDeviceDetail(pk: String?, dk: String?, callback: QuecCallback<QuecDeviceModel>) {
        get(DeviceApiUrls.deviceInfoUrl(), mapOf("pk" to pk, "dk" to dk), QuecDeviceModel::class.java, callback)
    }

    fun queryDevice(dk: String?, pk: String?, callback: QuecCallback<QuecDeviceModel>) = getDeviceDetail(pk, dk, callback)

    fun findDevice(dk: String?, pk: String?, callback: QuecCallback<QuecDeviceModel>) = getDeviceDetail(pk, dk, callback)

    /** Tells the cloud the phone's time zone for the device: the zone id and whether daylight saving is on. */
    fun setDeviceTimeZone(pk: String?, dk: String?, timeZone: String?, dstFlag: String?, callback: QuecCallback<Any>) {
        @Suppress("UNCHECKED_CAST")
        post(DeviceApiUrls.setDeviceTimeZoneUrl(), mapOf("pk" to pk, "dk" to dk, "timeZone" to timeZone, "dstFlag" to dstFlag),
            Any::class.java, callback)
    }

    /** Binds a pure-BLE device with the secrets it gave over BLE. */
    fun bindDeviceBySecret(encryptedBindingCode: String?, pk: String?, dk: String?, fid: String?, random: String?, deviceName: String?,
                           capabilitiesBitmask: Int, encryptedNewBindingSecret: String?, encryptedOldBindingSecret: String?,
                           callback: QuecCallback<Any?>) {
        @Suppress("UNCHECKED_CAST")
        post(DeviceApiUrls.deviceBindingByPureBtUrl(), mapOf("encryptedBindingCode" to encryptedBindingCode, "pk" to pk, "dk" to dk,
            "fid" to fid, "random" to random, "deviceName" to deviceName, "capabilitiesBitmask" to capabilitiesBitmask,
            "encryptedNewBindingSecret" to encryptedNewBindingSecret, "encryptedOldBindingSecret" to encryptedOldBindingSecret),
            Any::class.java, callback as QuecCallback<Any>)
    }

    fun resetPureBtDevices(devices: List<QuecPureBtResetEnterModel>, callback: QuecCallback<QuecPureBtResetModel>) {
        post(DeviceApiUrls.batchGetPureBtResetCredentialsUrl(), mapOf("list" to devices), QuecPureBtResetModel::class.java, callback)
    }
}
