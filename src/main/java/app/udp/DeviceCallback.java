/*
 * A listener notified with device models found through UDP broadcast responses.
 */
package app.udp;

import com.galrenex.basic.common.entity.QuecDeviceModel;

public interface DeviceCallback {
    void onDeviceFound(QuecDeviceModel quecDevice);
}
