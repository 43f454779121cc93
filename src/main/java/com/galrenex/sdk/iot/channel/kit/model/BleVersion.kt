/*
 * Holds a version string, a mutable list of component versions and a send-mode value defaulting to
 * 1.
 */
package com.galrenex.sdk.iot.channel.kit.model

/**
 * Desc:   QuecBleVersion
 */

data class BleVersion(
    var info: MutableList<BleVersionInfo>,
    val version: String,

    val supportSendMode: Int= 1
) {
    override fun toString(): String {
        return "QuecBleVersion(info=$info, version=$version, supportSendMode=$supportSendMode)"
    }
}
