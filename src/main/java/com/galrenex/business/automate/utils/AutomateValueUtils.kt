package com.galrenex.business.automate.utils

import android.app.Activity
import com.galrenex.app.device.bean.ModelBasic
import com.galrenex.app.device.bean.NumSpecs
import com.galrenex.business.automate.R

object AutomateValueUtils {
    /** The rule as text, e.g. "Temperature greater than 25°C". */
    @JvmStatic
    fun buildRule(basic: ModelBasic<*>, specs: NumSpecs, value: String, opText: String): String =
        "${basic.name}$opText$value${specs.unit ?: ""}"

    /** The words of a comparison operator ("==", "<", ">"); a space for none (an action's value). */
    @JvmStatic
    fun getOperatorText(activity: Activity, op: String?): String = if (op == null) " " else activity.getString(
        when (op) {
            "<" -> R.string.quec_automate_less
            ">" -> R.string.quec_automate_greater
            else -> R.string.quec_automate_equal
        }
    )
}
