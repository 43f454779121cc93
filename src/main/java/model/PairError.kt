package model

/**
 * Why a device's pairing ended: a type with its code, the message shown, the device's sub-code
 * (-1 when it sent none) and the cause, if any.
 */
class PairError @JvmOverloads constructor(
    val type: ErrorType,
    val code: Int = type.code,
    val message: String? = null,
    val subCode: Int = -1,
    val cause: Throwable? = null
) {
    enum class ErrorType(val code: Int) {
        QUEC_PAIRING_WIFI_GET_BINDING_CODE_FAIL(1),
        QUEC_PAIRING_WIFI_BINDING_FAIL(2),
        QUEC_PAIRING_WIFI_BINDING_SUCCESS(3),
        QUEC_PAIRING_BLE_CONNECTED_FAIL(4),
        QUEC_PAIRING_CLOUD_CONNECT_FAIL(5),
        QUEC_PAIRING_DEVICE_BIND_FAIL(6),
        QUEC_PAIRING_WI_WFI_AP_IS_FULL(7),
        QUEC_PAIRING_WI_WFI_BLACK_LISTED(8),
        QUEC_PAIRING_WI_WFI_NO_INTERNET(9),
        QUEC_PAIRING_ALREADY_BOUND(10),
        QUEC_PAIRING_ROUTER_NOT_FOUND(11),
        QUEC_PAIRING_WI_FI_CONNECT_FAIL(12),
        QUEC_PAIRING_WI_FI_BEACON_LOST(13),
        QUEC_PAIRING_WI_FI_PASSWORD_ERROR(14),
        QUEC_PAIRING_WI_FI_AP_NOT_FOUND(15),
        QUEC_PAIRING_WI_FI_AUTH_FAIL(16),
        QUEC_PAIRING_WI_FI_DHCP_FAIL(17)
    }

    override fun toString() = "PairError(type=$type, code=$code, message=$message, subCode=$subCode)"
}
