// Stand-in for the Matter SDK's BLE scan result (the Matter stack is not served): a Matter device
// found advertising over BLE with its discriminator.
package com.galrenex.sdk.matter.ble;

public class BLEScanDevice {
    public final String address;
    public final int discriminator;

    public BLEScanDevice(String address, int discriminator) {
        this.address = address;
        this.discriminator = discriminator;
    }
}
