package listener

import com.galrenex.basic.common.entity.QuecDeviceModel
import com.galrenex.sdk.smart.config.bean.QuecSmartConfigError

/** What the Wi-Fi configuration service reports, device by device. */
abstract class QuecDeviceConfigListener {
    abstract fun didStartConfigDevice(device: QuecDeviceModel)

    abstract fun didUpdateVerifyResult(device: QuecDeviceModel, success: Boolean, error: QuecSmartConfigError?)
}
