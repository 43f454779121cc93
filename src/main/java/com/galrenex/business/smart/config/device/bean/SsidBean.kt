package com.galrenex.business.smart.config.device.bean

/** Wi-Fi credentials typed for pairing, kept to prefill the next time. */
class SsidBean @JvmOverloads constructor(var ssid: String? = null, var pwd: String? = null) {
}
