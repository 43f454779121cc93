package com.galrenex.sdk.ota.upgrade.v2

import com.galrenex.sdk.ota.upgrade.entry.QuecOtaInfo
import otastate.UpgradeStatus

// OTA 升级统一入口，定义启动、停止及状态访问
interface OtaUpgrader {
    // 启动 OTA 流程
    fun start()

    // 停止 OTA 流程
    fun stop()

    // 释放客户端持有的资源
    fun release()
    //获取otaInfo
    fun getInfo(): QuecOtaInfo

    //获取当前升级状态
    fun getStatus(): UpgradeStatus

    /**
     * AbstractOtaClient keeps a single listener; setting again replaces the previous one.
     */
    fun setListener(listener: OtaUpgradeListener)

    fun setRunning(running: Boolean)

    fun applyOtaInfo(otaInfo: QuecOtaInfo)
}
