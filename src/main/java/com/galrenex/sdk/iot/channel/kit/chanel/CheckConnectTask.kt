/*
 * Repeatedly matches devices waiting to connect against the shared scan results in
 * QuecBleChannelManagerEx and tries to connect each match. For a matching channel id it fetches
 * the login password and skips the device if the password is empty. Outer-user channels are closed
 * instead of connected; otherwise it calls startConnectDevice and then onClientConnected. All
 * state lives in the manager's shared maps.
 */
package com.galrenex.sdk.iot.channel.kit.chanel

import com.galrenex.app.blesdk.v2.impl.QuecBleSdkImpl
import kotlinx.coroutines.delay

/**
 * 检查连接任务
 * 负责循环检查待连接设备，并尝试建立连接
 */
internal class CheckConnectTask {
    /**
     * 执行连接检查任务
     */
    suspend fun run() {
        // The loop ends only when waitConnectDevices is empty, and this method never removes
        // entries from it, so other manager code must drain it.
        while (QuecBleChannelManagerEx.waitConnectDevices.isNotEmpty()) {
        QuecBleChannelManagerEx.log("checkConnect2 , wait connect size: " + QuecBleChannelManagerEx.waitConnectDevices.size +
                " , scan result size: " + QuecBleChannelManagerEx.scanResultMap.size  +
                " , connected size: " + QuecBleChannelManagerEx.connectedClients.size )
            // 标记本轮循环是否有设备连接成功，有则不再执行 1.5 秒的等待
            var isTryConnect = false
            // Iterates a snapshot copy, so changes to the shared map during this pass, including
            // during the delays, don't change which entries are visited.
            for ((channelId, scanNotifyModel) in HashMap(QuecBleChannelManagerEx.scanResultMap)) {
                if (QuecBleChannelManagerEx.waitConnectDevices.isEmpty()) {
                    break
                }
                val device = QuecBleChannelManagerEx.waitConnectDevices[channelId] ?: continue

                val manager = QuecBleChannelManagerEx
                val passwd = manager.getLoginPassword(device)

                // The device stays in waitConnectDevices, so it is retried on the next pass.
                if (passwd.isEmpty()) {
                    manager.logWithChannel(device.channelId, "pwd is null, continue")
                    continue
                }

                val client = QuecBleSdkImpl.convertDevice(scanNotifyModel)
                val id = channelId
                if (QuecBleChannelManagerEx.outerUserDevices.contains(id)) {
                    manager.logWithChannel(id, "outer user device, stop connect")
                    manager.closeChannel(id)
                } else {

                    try {
                        manager.startConnectDevice(device, client, id)
                        manager.onClientConnected(id, device, client, scanNotifyModel)
                        isTryConnect = true
                    } catch (e: Exception) {
                        manager.logWithChannel(id, "startConnectDevice fail: $e")
                        client.queryStatus()
                        delay(1000)
                    }
                    QuecBleChannelManagerEx.log("当前已连接设备数量: ${QuecBleChannelManagerEx.connectedClients.size}" +
                            " , 需连接的设备数: ${QuecBleChannelManagerEx.waitConnectDevices.size}")
                }
            }
            if (!isTryConnect) {
                // 本轮没有设备连接成功时，等待 1.5 秒后再检查
                delay(1500)
            }
        }
    }
}
