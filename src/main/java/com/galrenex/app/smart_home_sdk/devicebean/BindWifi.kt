package com.galrenex.app.smart_home_sdk.devicebean

/** A family-scoped binding of a device that joined Wi-Fi: its keys, the auth code it sent, its name, the family. */
open class BindWifi {
    var authCode: String? = null
    var dk: String? = null
    var pk: String? = null
    var deviceName: String? = null
    var fid: String? = null
}
