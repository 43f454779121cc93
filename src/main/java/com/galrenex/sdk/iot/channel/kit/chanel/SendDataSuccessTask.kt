/*
 * Reports a finished send by calling the callback's onSuccess with 0.
 */
package com.galrenex.sdk.iot.channel.kit.chanel

import callback.ResultCallback

/**
 * 发送数据成功任务
 * 处理数据发送成功后的回调
 */
internal class SendDataSuccessTask(
    private val callback: ResultCallback<Int>
) {
    /**
     * 执行成功回调
     */
    suspend fun run() {
        callback.onSuccess(0)
    }
}
