package com.galrenex.sdk.smart.config.utils

/** Tells devices of one product apart by the end of their device key. */
object DeviceNameUtils {
    /** "-" and the last four characters of the device key, upper case; "" without a key. */
    @JvmStatic
    fun nameSuffix(dk: String?): String {
        if (dk.isNullOrEmpty()) return ""
        return "-" + dk.takeLast(4).uppercase()
    }
}
