package com.galrenex.app.smart_home_sdk.bean

import java.io.Serializable

/**
 * The cloud's family-mode setting, with the mode stored on this phone before it was read.
 */
class QuecFamilyModeConfigModel : Serializable {
    var enabledFamilyMode: Boolean = false
    var preEnabledFamilyMode: Boolean = false
}
