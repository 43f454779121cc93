package com.galrenex.basic.common.utils

/** A duration as text for the logs. */
object TimeFormatUtils {
    fun format(ms: Long): String = if (ms < 1000) "${ms}ms" else "%.1fs".format(ms / 1000.0)
}
