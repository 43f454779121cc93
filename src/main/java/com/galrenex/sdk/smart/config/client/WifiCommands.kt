package com.galrenex.sdk.smart.config.client

import app.brirovex.TtlvCommander
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.basic.common.utils.ttlv.model.TTLVData
import com.galrenex.sdk.iot.channel.kit.chanel.bean.DeviceUtils
import com.galrenex.sdk.smart.config.bean.SmartConfigException

/**
 * The BLE commands by which a device is given Wi-Fi (TTLV payload ids in brackets):
 * [CMD_WIFI_CONFIG] app to device: ssid (1), password (2); the device acks at once.
 * [CMD_WIFI_REPORT] device to app: result (1: 0 joined, else a SmartConfigException.ErrorType
 * ordinal), sub-code (2), auth code (3).
 * [CMD_GET_AUTH_CODE] app to device: the reply carries the auth code (1).
 * [CMD_WIFI_SCAN] app to device: the reply lists the networks it sees, one struct (1) each:
 * ssid (1), rssi (2), encryption (3: 0 open).
 * [CMD_WIFI_INFO] app to device: the reply tells the network it is on: ssid (1), rssi (2).
 * Over a device's channel (a LAN link) the device answers under the request's packet id with the
 * next command: [CMD_WIFI_CONFIG] with the report [CMD_WIFI_REPORT], [CMD_WIFI_INFO] with
 * [CMD_WIFI_INFO_REPLY]; [CMD_WIFI_SCAN] with itself.
 */
object WifiCommands {
    const val CMD_WIFI_CONFIG = 0x7101
    const val CMD_WIFI_REPORT = 0x7102
    const val CMD_GET_AUTH_CODE = 0x7103
    const val CMD_WIFI_SCAN = 0x7104
    const val CMD_WIFI_INFO = 0x7105
    const val CMD_WIFI_INFO_REPLY = 0x7106
    const val TYPE_NUMBER = 2
    const val TYPE_TEXT = 3

    suspend fun sendWifi(client: TtlvCommander, ssid: String?, pwd: String?) {
        client.sendData(CMD_WIFI_CONFIG, listOf(TTLVData(1, TYPE_TEXT, ssid ?: ""), TTLVData(2, TYPE_TEXT, pwd ?: "")))
    }

    /** null when the device joined the network, else why it did not. */
    fun reportError(report: QuecTtlvCommandModel): SmartConfigException? {
        val result = intValue(report, 1)
        if (result == 0) return null
        val types = SmartConfigException.ErrorType.values()
        val type = if (result in types.indices) types[result] else SmartConfigException.ErrorType.Common
        return SmartConfigException(type, intValue(report, 2))
    }

    fun textValue(model: QuecTtlvCommandModel, id: Int): String? = model.payloads?.firstOrNull { it.id == id }?.data as? String

    suspend fun scan(client: TtlvCommander): List<DeviceUtils> = networks(client.sendData(CMD_WIFI_SCAN))

    /** The networks of a [CMD_WIFI_SCAN] reply. */
    fun networks(reply: QuecTtlvCommandModel?): List<DeviceUtils> {
        return reply?.payloads.orEmpty().filter { it.id == 1 }.mapNotNull { item ->
            @Suppress("UNCHECKED_CAST")
            val fields = item.data as? List<TTLVData<*>> ?: return@mapNotNull null
            DeviceUtils().apply {
                ssid = fields.firstOrNull { it.id == 1 }?.data as? String
                rssi = (fields.firstOrNull { it.id == 2 }?.data as? Number)?.toLong() ?: -100
                encryptType = (fields.firstOrNull { it.id == 3 }?.data as? Number)?.toInt() ?: 1
            }
        }
    }

    fun intValue(model: QuecTtlvCommandModel, id: Int): Int =
        (model.payloads?.firstOrNull { it.id == id }?.data as? Number)?.toInt() ?: 0
}
