package deviceselect

import com.galrenex.app.device.bean.ModelBasic
import com.galrenex.sdk.automate.api.model.QuecAutoProductTSLModel

/**
 * What the property dialog of a device shows: the device, its TSL properties usable in a
 * condition ([isCondition]) or an action, and the properties already chosen.
 */
data class DeviceSelectResult(
    val isCondition: Boolean,
    val deviceInfo: DeviceInfo,
    val models: List<ModelBasic<*>>,
    val selected: List<QuecAutoProductTSLModel>
)
