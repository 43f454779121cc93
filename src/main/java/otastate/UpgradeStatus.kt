package otastate

import failure.OtaFailure.ErrorType
import ota.OtaUpgradeState

/**
 * The state of one device's OTA run as its client reports it to an OtaUpgradeListener: the stage,
 * the progress (0..1) and, while failed, the reason.
 */
class UpgradeStatus(
    var state: UpgradeState,
    val channel: Channel,
    var failCode: ErrorType?,
    var progress: Double,
    private val productKey: String,
    private val deviceKey: String,
    private val upgradeStatus: Int,
    private val userConfirmStatus: Int,
    val planId: Long,
) : OtaUpgradeState {
    override fun getProductKey(): String = productKey

    override fun getDeviceKey(): String = deviceKey

    override fun getUpgradeStatus(): Int = upgradeStatus

    override fun getUserConfirmStatus(): Int = userConfirmStatus

    enum class UpgradeState {
        QuecOTAUpgradeWait,
        QuecOTAUpgrading,
        QuecOTAUpgradeSuccess,
        QuecOTAUpgradeFailure,
        QuecOTAUpgradeExpired,
    }

    enum class Channel {
        QuecOTAChannelBle,
    }

    override fun toString(): String = "UpgradeStatus(${productKey}_$deviceKey, $state, progress=$progress, failCode=$failCode)"
}
