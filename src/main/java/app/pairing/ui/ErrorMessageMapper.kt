/*
 * Turns a PairError into a copy that carries a user-facing message read from app string resources.
 * toErrorInfo first picks text by error type, adding a formatted sub-code in brackets for
 * cloud-connect and device-bind failures. Two specific sub-codes then replace that text, whatever
 * the type was. The result is a new PairError that keeps the input's type, sub-code and cause. The
 * object holds no state, so calls are independent.
 */
package app.pairing.ui

import android.content.Context
import com.galrenex.business.smart.config.R
import com.galrenex.business.smart.config.device.model.DeviceCodes
import ttlv.TtlvUtils
import model.PairError

internal object ErrorMessageMapper {
    /**
     * 根据错误类型和子错误码生成带有 UI 提示文案的 PairError
     */
    @JvmStatic
    fun toErrorInfo(context: Context, errorCode: PairError): PairError {
        // msg is a var because the sub-code check below may overwrite the text chosen here.
        var msg = when (errorCode.type) {
            PairError.ErrorType.QUEC_PAIRING_WIFI_GET_BINDING_CODE_FAIL, PairError.ErrorType.QUEC_PAIRING_WIFI_BINDING_FAIL -> {
                context.getString(R.string.quec_binging_time_out)
            }
            PairError.ErrorType.QUEC_PAIRING_WIFI_BINDING_SUCCESS -> {
                context.getString(R.string.quec_device_bind_success)
            }
            PairError.ErrorType.QUEC_PAIRING_BLE_CONNECTED_FAIL -> {
                context.getString(R.string.quec_smart_config_ble_connect_failed)
            }
            PairError.ErrorType.QUEC_PAIRING_CLOUD_CONNECT_FAIL -> {
                // Only this branch and the bind-failure branch show the sub-code. The text becomes
                // the resource string, a space, then the output of TtlvUtils.formatSubCode wrapped
                // in square brackets.
                context.getString(R.string.quec_pairing_cloud_connection_failed) +  " [" + TtlvUtils.formatSubCode(errorCode.subCode) + "]"
            }
            PairError.ErrorType.QUEC_PAIRING_DEVICE_BIND_FAIL -> {
                context.getString(R.string.quec_pairing_device_bind_failed) +  " [" + TtlvUtils.formatSubCode(errorCode.subCode) + "]"
            }
            PairError.ErrorType.QUEC_PAIRING_WI_WFI_AP_IS_FULL -> {
                context.getString(R.string.quec_smart_config_wifi_full)
            }
            PairError.ErrorType.QUEC_PAIRING_WI_WFI_BLACK_LISTED -> {
                context.getString(R.string.quec_smart_config_black_list)
            }
            PairError.ErrorType.QUEC_PAIRING_WI_WFI_NO_INTERNET -> {
                context.getString(R.string.quec_smart_config_wifi_net_error)
            }
            PairError.ErrorType.QUEC_PAIRING_ALREADY_BOUND -> {
                "${context.getString(R.string.quec_pairing_device_already_bound)}";
            }
            PairError.ErrorType.QUEC_PAIRING_ROUTER_NOT_FOUND -> {
                "${context.getString(R.string.quec_wifi_router_not_found)}";
            }
            PairError.ErrorType.QUEC_PAIRING_WI_FI_CONNECT_FAIL -> {
                "${context.getString(R.string.quec_wifi_connection_failed)}";
            }
            PairError.ErrorType.QUEC_PAIRING_WI_FI_BEACON_LOST -> {
                "${context.getString(R.string.quec_wifi_beacon_lost)}";
            }
            PairError.ErrorType.QUEC_PAIRING_WI_FI_PASSWORD_ERROR -> {
                "${context.getString(R.string.quec_wifi_password_error)}";
            }
            PairError.ErrorType.QUEC_PAIRING_WI_FI_AP_NOT_FOUND -> {
                "${context.getString(R.string.quec_wifi_ap_not_found)}";
            }
            PairError.ErrorType.QUEC_PAIRING_WI_FI_AUTH_FAIL -> {
                "${context.getString(R.string.quec_wifi_authentication_failed)}";
            }
            PairError.ErrorType.QUEC_PAIRING_WI_FI_DHCP_FAIL -> {
                "${context.getString(R.string.quec_wifi_dhcp_failed)}";
            }
            else -> {
                // Every type not listed above, including any added to PairError.ErrorType later,
                // falls back to the generic add-failed text.
                context.getString(R.string.quec_binging_add_fail)
            }
        }
        // A sub-code of -1 skips the overrides. This check runs after the type mapping, so it wins
        // over it. For example, QUEC_PAIRING_CLOUD_CONNECT_FAIL with sub-code
        // DeviceCodes.CODE_5299 ends up with only the permission text and no bracketed code. Any
        // other sub-code leaves the type's text unchanged.
        if (errorCode.subCode != -1) {
            if (errorCode.subCode == DeviceCodes.CODE_5299) {
                msg = context.getString(R.string.quec_no_this_device_permission)
            } else if (errorCode.subCode == DeviceCodes.CODE_5618) {
                msg = context.getString(R.string.quec_binging_add_fail)
            }
        }
        // The second argument is taken from the type, not from the input, so the returned code
        // always matches the type. msg replaces whatever message the input carried.
        return PairError(errorCode.type, errorCode.type.code,msg,errorCode.subCode, errorCode.cause)
    }
}
