/*
 * Formats each byte as two upper-case hex digits with no separator, so {10, -1} gives "0AFF"; a
 * null array gives an empty string.
 */
package util;

/**
 * Hex text of bytes for logs.
 */
public final class HexUtils {
    private HexUtils() {
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
