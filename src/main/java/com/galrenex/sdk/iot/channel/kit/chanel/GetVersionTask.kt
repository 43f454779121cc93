/*
 * Asks a connected device for its version over TTLV and stores the parsed BleVersion in
 * channelInfoMap under this channel id. The payload's field 1 holds a list of entries, field 2 the
 * version string and field 3 the send mode.
 */
package com.galrenex.sdk.iot.channel.kit.chanel

import com.galrenex.basic.common.utils.ttlv.model.TTLVData
import com.galrenex.sdk.iot.channel.kit.model.BleVersion
import com.galrenex.sdk.iot.channel.kit.model.BleVersionInfo
import app.brirovex.TtlvCommander
import kotlinx.coroutines.delay
import ttlv.TtlvUtils

/**
 * 获取设备版本信息任务
 * 负责向设备发送查询指令，并获取版本信息
 */
internal class GetVersionTask(
    private val client: TtlvCommander,
    private val channelId: String
) {
    /**
     * 执行版本查询任务
     */
    suspend fun run() {
        // 等待后确认设备仍处于连接状态
        delay(300)
        // The device may have disconnected during the 300 ms wait; if so, nothing is sent and
        // nothing is stored.
        if (!client.isConnected()) return
        // 查询设备版本指令
        val response = client.sendData(28736)
        val list = TtlvUtils.getValue<List<TTLVData<*>>>(response.payloads, 1)
        // If field 1 is missing, nothing is stored and any earlier entry for this channel stays.
        if (list != null) {
            val langList = list.map {
                // Missing strings become "" and a missing number becomes 0.
                BleVersionInfo(
                    TtlvUtils.getString(it, 1) ?: "",
                    TtlvUtils.getString(it, 2) ?: "",
                    TtlvUtils.getValue<Long>(it, 3)?.toInt() ?: 0
                )
            }
            val bleVersion = BleVersion(
                info = langList.toMutableList(),
                version = TtlvUtils.getString(response.payloads, 2) ?: "",
                supportSendMode = TtlvUtils.getValue<Long>(response.payloads, 3)?.toInt() ?: 0
            )
            QuecBleChannelManagerEx.channelInfoMap[channelId] = bleVersion
            QuecBleChannelManagerEx.log("get version: " + QuecBleChannelManagerEx.channelInfoMap[channelId])
        }
    }
}
