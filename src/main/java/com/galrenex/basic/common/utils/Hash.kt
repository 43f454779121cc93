/*
 * Hashes a file's bytes, read in 8 KB chunks, and returns the digest as lowercase hex.
 */
package com.galrenex.basic.common.utils

import java.io.File
import java.security.MessageDigest

/**
 * Hex digest of a file ("sha256", "md5", ...).
 */
fun hash(path: String, algorithm: String): String {
    // Only "sha256" needs renaming to the JCA name; "md5" becomes "MD5" just by upper-casing.
    val name = if (algorithm.equals("sha256", true)) "SHA-256" else algorithm.uppercase()
    val digest = MessageDigest.getInstance(name)
    File(path).inputStream().use { input ->
        val buf = ByteArray(8192)
        while (true) {
            val n = input.read(buf)
            if (n < 0) break
            digest.update(buf, 0, n)
        }
    }
    return HexUtils.toHex(digest.digest()).lowercase()
}
