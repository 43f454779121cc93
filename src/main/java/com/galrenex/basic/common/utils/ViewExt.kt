package com.galrenex.basic.common.utils

import android.view.View

/** A click listener that drops a second tap within [interval] ms of the last one handled. */
fun View.clickWithTrigger(interval: Long = 600L, block: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - last >= interval) {
            last = now
            block(it)
        }
    }
}

/** This string as a format, filled with the arguments. */
fun String.format(vararg args: Any?): String = java.lang.String.format(this, *args)
