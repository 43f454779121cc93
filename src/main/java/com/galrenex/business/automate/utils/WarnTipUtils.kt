/*
 * Maps a code to the title, message and confirm texts of a warning dialog, under the keys title,
 * message and confirm. [EffectiveTimeUtils] and [AutoErrorHelper] return the same map through
 * [tips].
 */
package com.galrenex.business.automate.utils

import android.app.Activity
import android.content.Context
import com.galrenex.business.automate.R

/**
 * Title, message and confirm text of the warning for a code of the automation screens.
 */
object WarnTipUtils {
    fun getTipMap(activity: Activity, code: Int): Map<String, String> = tips(activity, code)

    internal fun tips(context: Context, code: Int): Map<String, String> {
        // Any code not listed here gets the default error message.
        val message = when (code) {
            -1 -> R.string.quec_auto_tip_delay_first
            -2 -> R.string.quec_auto_tip_no_property
            -3 -> R.string.quec_auto_tip_too_many_actions
            -4 -> R.string.quec_automate_effective_time_select_fail_tip
            100008 -> R.string.quec_auto_tip_session
            else -> R.string.quec_error_code_default
        }
        // The title and confirm text are the same for every code; only the message changes.
        return mapOf(
            "title" to context.getString(R.string.quec_auto_tip_title),
            "message" to context.getString(message),
            "confirm" to context.getString(R.string.quec_good)
        )
    }
}

object EffectiveTimeUtils {
    fun buildDialogTexts(activity: Activity, code: Int): Map<String, String> = WarnTipUtils.tips(activity, code)
}

class AutoErrorHelper {
    companion object {
        fun getErrorTips(context: Context, code: Int): Map<String, String> = WarnTipUtils.tips(context, code)
    }
}
