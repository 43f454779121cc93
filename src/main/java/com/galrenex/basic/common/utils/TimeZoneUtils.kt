package com.galrenex.basic.common.utils

import java.util.Date
import java.util.TimeZone

/** The phone's time zone as the device cloud takes it. */
object TimeZoneUtils {
    /** The zone id, e.g. "Europe/Berlin". */
    @JvmStatic
    fun getTimeZone(): String = TimeZone.getDefault().id

    /** "1" while daylight saving time is in force here, else "0". */
    @JvmStatic
    fun getDstFlag(): String? = if (TimeZone.getDefault().inDaylightTime(Date())) "1" else "0"

    /** The current offset from UTC, e.g. "+08:00". */
    @JvmStatic
    fun getUtcTime(): String {
        val minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000
        val sign = if (minutes < 0) "-" else "+"
        val abs = Math.abs(minutes)
        return String.format("%s%02d:%02d", sign, abs / 60, abs % 60)
    }
}
