/*
 * Renders an effective-time precondition as its hours and then its days, joined by one space.
 */
package com.galrenex.business.automate.utils

import android.app.Activity
import com.galrenex.business.automate.R
import com.galrenex.sdk.automate.api.model.QuecAutomationPreconditionModel

object ValidTimeUtils {
    /** "All day" or "08:00-20:00", then the days ("Every day" when none are set). */
    fun formatValidTime(activity: Activity, precondition: QuecAutomationPreconditionModel): String {
        // A range needs both ends; if either is missing, the text is all day.
        val hours = if (precondition.startTime.isNullOrEmpty() || precondition.endTime.isNullOrEmpty()) {
            activity.getString(R.string.quec_auto_all_day)
        } else {
            "${precondition.startTime}-${precondition.endTime}"
        }
        // Empty days become every day here, before formatWeekDays would have turned them into
        // once.
        val days = if (precondition.dayOfWeek.isNullOrEmpty()) activity.getString(R.string.quec_auto_every_day)
        else AutoTimeFormatter.formatWeekDays(activity, precondition.dayOfWeek)
        return "$hours $days"
    }
}
