package com.galrenex.sdk.smart.config.bean

/** Why a device's Wi-Fi check failed: the device's own Wi-Fi error, or that it could not be reached. */
enum class QuecSmartConfigError {
    DeviceNotFound,
    ConnectFail,
    Timeout,
    RouterNotFound,
    WiFiConnectFail,
    WiFiPasswordError,
    WiFiAPNotFound,
    WiFiAuthFail,
    WiFiDHCPFail,
    CloudConnectFail,
    Other;

    companion object {
        fun of(error: SmartConfigException): QuecSmartConfigError =
            values().firstOrNull { it.name == error.type.name } ?: Other
    }
}
