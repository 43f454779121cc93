package app.pairing.callback

import model.BleDevice
import model.PairError

/**
 * 配网状态监听接口，用于 UI 更新进度或显示错误。
 */
interface PairingListener {

    /**
     * 状态变化回调。
     *
     * @param device 当前配网设备
     */
    fun onStateChanged(device: BleDevice)

    /**
     * 进度更新。
     *
     * @param device 当前配网设备
     * @param progress 当前进度
     */
    fun onProgress(device: BleDevice, progress: Float)

    /**
     * 配网结果回调。
     *
     * @param device 当前配网设备
     * @param success 是否成功
     * @param error 错误信息
     */
    fun onResult(device: BleDevice, success: Boolean, error: PairError?)
}
