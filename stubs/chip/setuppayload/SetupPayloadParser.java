// Stand-in for the Matter (CHIP) SDK's setup-payload types (see DiscoveryCapability).
package chip.setuppayload;

import java.io.ByteArrayOutputStream;

/**
 * Parses a Matter QR code: "MT:" then base38 (five characters for three bytes, four for two, two
 * for one, little-endian), then the bits, least significant first: version 3, vendor id 16,
 * product id 16, commissioning flow 2, discovery capabilities 8, discriminator 12, passcode 27,
 * padding 4. An optional TLV tail is not read.
 */
public class SetupPayloadParser {
    static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-.";

    public SetupPayload parseQrCode(String qrCode) throws SetupPayloadException {
        if (qrCode == null || !qrCode.startsWith("MT:")) {
            throw new SetupPayloadException("not a Matter code: " + qrCode);
        }
        byte[] bytes = base38Decode(qrCode.substring(3));
        if (bytes.length < 11) {
            throw new SetupPayloadException("payload too short");
        }
        long low = 0;
        for (int i = 7; i >= 0; i--) {
            low = (low << 8) | (bytes[i] & 0xFF);
        }
        long high = (bytes[8] & 0xFF) | ((bytes[9] & 0xFF) << 8) | ((long) (bytes[10] & 0xFF) << 16);
        SetupPayload p = new SetupPayload();
        p.version = (int) bits(low, high, 0, 3);
        p.vendorId = (int) bits(low, high, 3, 16);
        p.productId = (int) bits(low, high, 19, 16);
        p.commissioningFlow = (int) bits(low, high, 35, 2);
        int capabilities = (int) bits(low, high, 37, 8);
        for (DiscoveryCapability c : DiscoveryCapability.values()) {
            if ((capabilities & (1 << c.bit)) != 0) {
                p.discoveryCapabilities.add(c);
            }
        }
        p.discriminator = (int) bits(low, high, 45, 12);
        p.setupPinCode = bits(low, high, 57, 27);
        // Only these three checks run here. The Matter SDK's parser also refuses trivial passcodes
        // such as 11111111 or 12345678, which this stub accepts.
        if (p.version != 0 || p.setupPinCode == 0 || p.discoveryCapabilities.isEmpty()) {
            throw new SetupPayloadException("invalid Matter payload");
        }
        return p;
    }

    private static long bits(long low, long high, int offset, int count) {
        long value = 0;
        for (int i = 0; i < count; i++) {
            int bit = offset + i;
            long b = bit < 64 ? (low >>> bit) & 1 : (high >>> (bit - 64)) & 1;
            value |= b << i;
        }
        return value;
    }

    static byte[] base38Decode(String text) throws SetupPayloadException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < text.length()) {
            int chunk = Math.min(5, text.length() - i);
            int bytes = chunk == 5 ? 3 : chunk == 4 ? 2 : chunk == 2 ? 1 : -1;
            if (bytes < 0) {
                throw new SetupPayloadException("bad base38 length");
            }
            long value = 0;
            for (int j = chunk - 1; j >= 0; j--) {
                int digit = ALPHABET.indexOf(text.charAt(i + j));
                if (digit < 0) {
                    throw new SetupPayloadException("bad base38 character");
                }
                value = value * 38 + digit;
            }
            for (int j = 0; j < bytes; j++) {
                out.write((int) (value & 0xFF));
                value >>= 8;
            }
            if (value != 0) {
                throw new SetupPayloadException("base38 chunk out of range");
            }
            i += chunk;
        }
        return out.toByteArray();
    }

    /** The parser's refusal of a code. */
    public static class SetupPayloadException extends Exception {
        public SetupPayloadException(String message) {
            super(message);
        }
    }
}
