/*
 * An exception that carries an ErrorType category and an integer subCode; the constructor sets
 * both, and both stay mutable afterwards.
 */
package com.galrenex.sdk.smart.config.bean

class SmartConfigException: Exception {
    /**
     * ErrorType 错误类型
     */
    var type: ErrorType
    var subCode = 0

    enum class ErrorType {
        Common,
        ConnectFail,
        DeviceNotFound,
        WiFiSsidNotSet,
        RouterNotFound,
        WiFiConnectFail,
        WiFiBeaconLost,
        WiFiPasswordError,
        WiFiAPNotFound,
        WiFiAuthFail,
        WiFiDHCPFail,
        CloudConnectFail,
        DeviceBindFail,
        WiFiAPIsFull,
        WiFiBlacklisted,
        WiFiNoInternet
    }

    /**
     * Uses Exception's no-argument constructor, so the message stays null and only type and
     * subCode describe the failure.
     */
    constructor(type: ErrorType, subCode: Int = 0) {
        this.type = type
        this.subCode = subCode
    }
}
