/*
 * Describes one component by name, mutable version string and integer type, printed under the
 * QuecBleVersionInfo label.
 */
package com.galrenex.sdk.iot.channel.kit.model

/**
 * Desc:   QuecBleVersionInfo
 */

data class BleVersionInfo(
    val componentName: String,
    var version: String,

    var componentType: Int
) {
    companion object {}

    override fun toString(): String {
        return "QuecBleVersionInfo(componentName=$componentName, version=$version, componentType=$componentType)"
    }
}
