package com.galrenex.app.blesdk.v2.impl

/**
 * A BLE device key is its MAC without colons; this turns it back into the MAC the scan filters
 * by ("AABBCCDDEEFF" gives "AA:BB:CC:DD:EE:FF"). Anything else gives null (no MAC filter).
 */
internal object DkUtils {
    fun convert(dk: String?): String? {
        if (dk == null || dk.length != 12 || !dk.all { it.isDigit() || it.uppercaseChar() in 'A'..'F' }) return null
        return dk.uppercase().chunked(2).joinToString(":")
    }
}
