/*
 * Converts a QuecDeviceModel into a LocationUtils that wraps a MatterInfo. It copies the product
 * and device keys and, when the model has Matter metadata, the Matter fields as well. The keys
 * given to LocationUtils always come from the model. The keys inside MatterInfo come from the
 * metadata whenever it is present.
 */
package com.galrenex.business.device.list.utils

import com.galrenex.basic.common.entity.QuecDeviceModel
import com.galrenex.sdk.matter.api.MatterInfo
import modelbase.ExtraData
import modelbase.LocationUtils
import modelbase.OnlineStatus

object MatterInfoMapper {

    /**
     * QuecDeviceModel --> LocationUtils
     */
    fun toMatterDevice(deviceModel: QuecDeviceModel): LocationUtils {

        val meta = deviceModel.matterMeta

        val matterInfo = MatterInfo().apply {

            // The model's keys are only a fallback: when meta is non-null, its deviceKey and
            // productKey replace them below.
            productKey = deviceModel.productKey
            deviceKey = deviceModel.deviceKey

            if (meta != null) {
                matterProductId = meta.matterProductId
                matterVersion = meta.matterVersion

                discriminator = meta.discriminator
                isNative = meta.isNative
                isMatter = meta.isMatter

                deviceKey = meta.deviceKey
                productKey = meta.productKey
                nodeIdStr = meta.nodeIdStr

                // A new OnlineStatus is built whenever meta exists. If meta.onlineStatus is
                // missing, the device counts as offline with both times set to zero.
                onlineStatus = OnlineStatus().apply {
                    isOnline = meta.onlineStatus?.isOnline ?: false
                    onlineTime = meta.onlineStatus?.onlineTime ?: 0
                    checkTime = meta.onlineStatus?.checkTime ?: 0
                }

                extra = meta.extra
                deviceType = meta.deviceType

                // extraData is assigned only when the metadata has one; otherwise it keeps
                // MatterInfo's own default.
                meta.extraData?.let {
                    extraData = ExtraData().apply {
                        version = it.version
                        deviceType = it.deviceType
                        endPointCount = it.endPointCount
                    }
                }
            }
        }

        // These are the model's keys, not the metadata's, so they can differ from the keys stored
        // in matterInfo.
        return LocationUtils(
            deviceModel.productKey,
            deviceModel.deviceKey,
            matterInfo
        )
    }
}
