package devicemodel

import com.galrenex.basic.common.entity.QuecDeviceModel
import com.galrenex.basic.common.utils.JsonUtils

/**
 * The device model a screen is handed as text (the JSON of a device, as the panel keeps it under
 * "quecDeviceModel"): supported when it is a device with its keys.
 */
object DeviceModelProxy {
    fun isSupportedModel(model: String?): Boolean {
        val device = runCatching { JsonUtils.fromJson(model, QuecDeviceModel::class.java) }.getOrNull()
        return device != null && !device.productKey.isNullOrEmpty() && !device.deviceKey.isNullOrEmpty()
    }
}
