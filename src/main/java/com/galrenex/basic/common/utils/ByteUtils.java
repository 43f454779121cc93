package com.galrenex.basic.common.utils;

/**
 * Hex text of bytes for logs.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    public static String bytesToString(byte[] bytes) {
        return HexUtils.toHex(bytes);
    }
}
