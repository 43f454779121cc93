package com.galrenex.oem.config

/**
 * Names derived from the OEM configuration.
 */
object QuecOemConfigManager {

    /** The titles of the home, scene and "me" tabs, as in [QuecOemAppConfig.appTab]. */
    fun getTabNameArr(): Array<String> = arrayOf("quec_tab1_title", "quec_tab2_title", "quec_tab3_title")
}
