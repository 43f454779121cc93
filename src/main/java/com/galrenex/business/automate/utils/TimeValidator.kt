package com.galrenex.business.automate.utils

import com.galrenex.sdk.automate.api.model.QuecAutomationPreconditionModel
import com.galrenex.sdk.automate.api.model.QuecAutomationTimeModel

object TimeValidator {
    /**
     * Whether a timer falls inside the effective time: its time within [start, end] (a range
     * past midnight wraps) and, when both name days, its days among the effective days.
     */
    fun isValid(time: QuecAutomationTimeModel, precondition: QuecAutomationPreconditionModel): Boolean {
        val start = precondition.startTime
        val end = precondition.endTime
        if (!start.isNullOrEmpty() && !end.isNullOrEmpty()) {
            val t = time.time
            val inside = if (start <= end) t in start..end else t >= start || t <= end
            if (!inside) return false
        }
        val allowed = precondition.dayOfWeek?.split(",")?.filter { it.isNotBlank() }?.toSet() ?: emptySet()
        val days = time.dayOfWeek.split(",").filter { it.isNotBlank() }
        return allowed.isEmpty() || days.isEmpty() || allowed.containsAll(days)
    }
}

/** A timer condition's time: "HH:mm" on [days] ("1,3,5"), in [timeZone] or the device's zone. */
fun buildTimeModel(time: String, days: String, timeZone: String?): QuecAutomationTimeModel =
    QuecAutomationTimeModel(time, days, timeZone ?: java.util.TimeZone.getDefault().id)
