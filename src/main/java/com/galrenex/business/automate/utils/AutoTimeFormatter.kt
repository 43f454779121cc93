package com.galrenex.business.automate.utils

import android.content.Context
import com.galrenex.business.automate.R
import time.DefaultTimeProvider

object AutoTimeFormatter {
    /** "Once" for no days, "Every day" for all seven, else the day names, e.g. "Mon, Wed". */
    @JvmStatic
    fun formatWeekDays(context: Context, days: String?): String {
        val list = days?.split(",")?.mapNotNull { it.trim().toIntOrNull() }?.sorted() ?: emptyList()
        return when {
            list.isEmpty() -> context.getString(R.string.quec_auto_once)
            list.size == 7 -> context.getString(R.string.quec_auto_every_day)
            else -> list.joinToString(", ") { DefaultTimeProvider.getDayName(it) }
        }
    }
}
