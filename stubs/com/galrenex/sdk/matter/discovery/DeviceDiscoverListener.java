// Stand-in for the Matter SDK's network discovery listener (the Matter stack is not served).
package com.galrenex.sdk.matter.discovery;

public interface DeviceDiscoverListener {
    /** A device that answers the searched discriminator was found on the network. */
    default void onDeviceDiscovered(DeviceInfo deviceInfo) {
    }

    default void onDiscoveryFailed(int errorCode) {
    }
}
