package com.galrenex.basic.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM's carrier.
 */
public final class CarrierUtils {

    /** Mobile country code of mainland China. */
    private static final String MCC_CHINA = "460";

    private CarrierUtils() {
    }

    /** True when the SIM's operator has China's mobile country code. */
    public static boolean isChineseCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator != null && operator.startsWith(MCC_CHINA);
    }
}
