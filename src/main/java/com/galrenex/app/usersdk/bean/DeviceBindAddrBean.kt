package com.galrenex.app.usersdk.bean

/** The cloud's answer to the domain guidance request: its code and the addresses devices bind through. */
class DeviceBindAddrBean {
    var code: Int = 0
    var msg: String? = null
    var data: Any? = null
}
