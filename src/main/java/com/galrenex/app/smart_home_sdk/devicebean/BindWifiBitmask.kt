package com.galrenex.app.smart_home_sdk.devicebean

/** A BindWifi that also tells the cloud the device's capabilities. */
class BindWifiBitmask : BindWifi() {
    var capabilitiesBitmask: Int = 0
}
