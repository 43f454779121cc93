package com.galrenex.basic.common.extension

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity

/**
 * Adds a back-press handler to the activity's dispatcher and returns it (remove() takes it off).
 */
fun addBackPressedCallback(activity: FragmentActivity, onBack: () -> Unit): OnBackPressedCallback {
    val callback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = onBack()
    }
    activity.onBackPressedDispatcher.addCallback(callback)
    return callback
}
