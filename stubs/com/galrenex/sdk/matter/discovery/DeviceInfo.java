// Stand-in for the Matter SDK's discovery record (the Matter stack is not served): a Matter device
// found on the network, or the device a commissioning reached.
package com.galrenex.sdk.matter.discovery;

public class DeviceInfo {
    public String ipAddress;
    public int port;
    public int discriminator;
    public int vendorId;
    public int productId;

    public DeviceInfo(String ipAddress, int port, int discriminator, int vendorId, int productId) {
        this.ipAddress = ipAddress;
        this.port = port;
        this.discriminator = discriminator;
        this.vendorId = vendorId;
        this.productId = productId;
    }
}
