package com.galrenex.sdk.matter.utils;

import chip.setuppayload.DiscoveryCapability;
import chip.setuppayload.OptionalQRCodeInfo;
import chip.setuppayload.SetupPayload;

/** What a parsed Matter code says of how to pair its device. */
public final class PayloadUtils {
    private PayloadUtils() {
    }

    /**
     * A device of this platform's own puts a vendor-specific element (tags 0x80 to 0xFF) in its
     * code; any other Matter device is a third-party one.
     */
    public static boolean isQuecDevicePair(SetupPayload payload) {
        for (Integer tag : payload.optionalQRCodeInfo.keySet()) {
            OptionalQRCodeInfo info = payload.optionalQRCodeInfo.get(tag);
            if (tag >= 0x80 && tag <= 0xFF && info != null && info.data != null) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBLEPair(SetupPayload payload) {
        return payload.discoveryCapabilities.contains(DiscoveryCapability.BLE);
    }
}
