package com.galrenex.basic.common.utils

import android.content.res.Resources
import android.view.View

/** A click listener that ignores a second tap within [interval] ms. */
fun View.clickNoRepeat(interval: Long = 500L, action: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - last >= interval) {
            last = now
            action(it)
        }
    }
}

/** Pixels of this many dp. */
fun Float.dp2px(): Int = Math.round(this * Resources.getSystem().displayMetrics.density)
