package com.galrenex.sdk.mvvm

import com.galrenex.basic.common.base.QuecBaseApp

/** The text shown for a failed request: the app's text for the code, else the server's message. */
object ErrorFormatter {
    fun format(code: Int, msg: String?): String {
        val context = QuecBaseApp.getInstance()
        val id = context.resources.getIdentifier("quec_error_code_$code", "string", context.packageName)
        return if (id != 0) context.getString(id) else if (!msg.isNullOrEmpty()) msg else "Error $code"
    }
}
