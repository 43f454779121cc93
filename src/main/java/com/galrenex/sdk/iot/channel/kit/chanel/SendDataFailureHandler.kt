package com.galrenex.sdk.iot.channel.kit.chanel

import callback.ResultCallback
import com.galrenex.basic.common.entity.QuecResult

/**
 * 发送数据失败处理器
 * 处理数据发送失败的情况
 */
internal class SendDataFailureHandler(
    private val channelId: String,
    private val callback: ResultCallback<Int>
) : (Exception) -> Unit {
    /**
     * 处理发送失败
     * @param it 异常信息
     */
    override fun invoke(it: Exception) {
        QuecBleChannelManagerEx.logWithChannel(channelId, "sendTransparentData fail: $it")
        // Wrapping the exception lets the caller see the failure through onError.
        callback.onError(QuecResult(it))
    }
}
