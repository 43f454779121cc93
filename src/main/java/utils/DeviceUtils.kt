package utils

import com.galrenex.sdk.iot.channel.kit.constaint.ChannelType
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel

/** The BLE channel's helpers for advertised devices and the events it reports. */
object DeviceUtils {
    /** The lowest advertised protocol version the background BLE channel connects to. */
    private const val MIN_PROPERTY_EX_VERSION = 1

    fun supportPropertyExVersion(version: Int): Boolean = version >= MIN_PROPERTY_EX_VERSION

    /** The event that a pure BLE device was unbound (removed) on its channel "pk_dk". */
    fun buildPureBleRemovedEvent(
        channelId: String,
        channelType: ChannelType,
        isOnline: Boolean,
        dps: List<QuecIotDataPointsModel.DataModel>?,
        transparentData: ByteArray?
    ): QuecIotDataPointsModel = QuecIotDataPointsModel().apply {
        pk = channelId.substringBefore('_')
        dk = channelId.substringAfter('_')
        this.channelType = channelType
        action = QuecIotDataPointsModel.Action.QuecIotDataPointActionPureBtRemove
        if (dps != null) this.dps = dps
        this.transparentData = transparentData
    }
}
