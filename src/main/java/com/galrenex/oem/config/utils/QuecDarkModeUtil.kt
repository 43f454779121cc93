package com.galrenex.oem.config.utils

import android.content.Context
import android.content.res.Configuration

/**
 * Whether the app shows in dark mode: the system's night mode.
 */
object QuecDarkModeUtil {

    @JvmStatic
    fun isDarkMode(context: Context?): Boolean {
        val mode = context?.resources?.configuration?.uiMode ?: return false
        return mode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }
}
