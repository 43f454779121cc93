/*
 * Converts each byte to two uppercase hex digits and back, two characters per byte; null bytes
 * give empty text.
 */
package com.galrenex.basic.common.utils

/**
 * Hex text and bytes.
 */
object HexUtils {
    @JvmStatic
    fun toHex(bytes: ByteArray?): String = bytes?.joinToString("") { "%02X".format(it) } ?: ""

    @JvmStatic
    fun hexToBytes(hex: String): ByteArray = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}
