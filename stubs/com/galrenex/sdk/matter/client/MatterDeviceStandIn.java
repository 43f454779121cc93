// Stand-in for a Matter device (no device here): it advertises over BLE and on the local network
// under its discriminator, checks the passcode and the Wi-Fi credentials it is given, and once
// commissioned joins "its" Wi-Fi and reports itself online to the cloud stand-in with its binding
// code. Tests and the start command add the devices; nothing is preset.
package com.galrenex.sdk.matter.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cloud.PairingEndpoints;

public class MatterDeviceStandIn {
    static final List<MatterDeviceStandIn> DEVICES = new CopyOnWriteArrayList<>();

    public final int discriminator;
    public final long passcode;
    public final int vendorId;
    public final int productId;
    public final String routerSsid;
    public final String routerPwd;
    public final boolean onNetwork;
    public String productKey;
    public String deviceKey;
    public String bindingCode;
    public boolean attestationValid = true;
    public volatile boolean commissioned;
    public volatile long nodeId;

    public MatterDeviceStandIn(int discriminator, long passcode, int vendorId, int productId,
                               String routerSsid, String routerPwd, boolean onNetwork) {
        this.discriminator = discriminator;
        this.passcode = passcode;
        this.vendorId = vendorId;
        this.productId = productId;
        this.routerSsid = routerSsid;
        this.routerPwd = routerPwd;
        this.onNetwork = onNetwork;
    }

    public static void add(MatterDeviceStandIn device) {
        DEVICES.add(device);
    }

    public static void clear() {
        DEVICES.clear();
    }

    static MatterDeviceStandIn find(int discriminator) {
        for (MatterDeviceStandIn d : DEVICES) {
            if (d.discriminator == discriminator) {
                return d;
            }
        }
        return null;
    }

    void goOnline() {
        commissioned = true;
        PairingEndpoints.matterOnline(nodeId, vendorId, productId);
    }

    /** The device's onboarding QR code, as printed on it. */
    public String qrCode() {
        int capabilities = onNetwork ? 1 << 2 : 1 << 1;
        long[] fields = {0, vendorId, productId, 0, capabilities, discriminator, passcode, 0};
        int[] widths = {3, 16, 16, 2, 8, 12, 27, 4};
        byte[] bytes = new byte[11];
        int bit = 0;
        for (int f = 0; f < fields.length; f++) {
            for (int i = 0; i < widths[f]; i++, bit++) {
                if (((fields[f] >>> i) & 1) != 0) {
                    bytes[bit / 8] |= (byte) (1 << (bit % 8));
                }
            }
        }
        String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-.";
        StringBuilder sb = new StringBuilder("MT:");
        for (int i = 0; i < bytes.length; i += 3) {
            int n = Math.min(3, bytes.length - i);
            long value = 0;
            for (int j = n - 1; j >= 0; j--) {
                value = (value << 8) | (bytes[i + j] & 0xFF);
            }
            int chars = n == 3 ? 5 : n == 2 ? 4 : 2;
            for (int c = 0; c < chars; c++) {
                sb.append(alphabet.charAt((int) (value % 38)));
                value /= 38;
            }
        }
        return sb.toString();
    }
}
