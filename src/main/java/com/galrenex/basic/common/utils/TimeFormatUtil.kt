package com.galrenex.basic.common.utils

/**
 * A duration in milliseconds as text ("1m 5.2s", "350ms").
 */
object TimeFormatUtil {
    fun formatDuration(ms: Long): String = when {
        ms < 1000 -> "${ms}ms"
        ms < 60_000 -> "%.1fs".format(ms / 1000.0)
        else -> "${ms / 60_000}m %.1fs".format(ms % 60_000 / 1000.0)
    }
}
