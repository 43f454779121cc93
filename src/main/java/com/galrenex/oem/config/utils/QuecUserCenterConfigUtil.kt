package com.galrenex.oem.config.utils

import android.content.Context

/**
 * Titles of the "me" page entries.
 */
object QuecUserCenterConfigUtil {

    /** The string resource of the title's name, else the title itself. */
    @JvmStatic
    fun getServiceTitle(context: Context?, title: String?): String {
        if (context == null || title.isNullOrEmpty()) return title ?: ""
        val id = context.resources.getIdentifier(title, "string", context.packageName)
        return if (id != 0) context.getString(id) else title
    }
}
