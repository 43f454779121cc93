/*
 * Sets a click listener that wraps the lambda in a ViewClickListener and calls it from
 * onViewClick, replacing any earlier listener; the four View extensions all route to this same
 * setter.
 */
package com.galrenex.basic.common.utils

import android.view.View
import listener.ViewClickListener

/**
 * Debounced click handlers for views (see [ClickUtils]).
 */
object ViewClickUtils {

    @JvmStatic
    fun setOnClick(view: View, callback: (View) -> Unit) {
        view.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                callback(v)
            }
        })
    }
}

fun View.setOnClick(callback: (View) -> Unit) = ViewClickUtils.setOnClick(this, callback)

fun View.setClickListener(callback: (View) -> Unit) = ViewClickUtils.setOnClick(this, callback)

fun View.clickWithTrigger(callback: (View) -> Unit) = ViewClickUtils.setOnClick(this, callback)

/**
 * Uses the default locale, so decimal separators follow the phone's settings.
 */
fun String.format(vararg args: Any?): String = java.lang.String.format(this, *args)

fun View.clickNoRepeat(callback: (View) -> Unit) = ViewClickUtils.setOnClick(this, callback)
