package com.galrenex.oem.config.utils

/**
 * Variants of the app decided by the OEM configuration.
 */
object QuecOemConfigUtil {

    /** This build is the smart-home app, not the energy app. */
    @JvmStatic
    fun isEnergyApp(): Boolean = false
}
