package com.galrenex.sdk.mvvm

import android.app.Activity
import android.graphics.Color
import android.view.View

/**
 * Window set-up of the app's screens.
 */
object DeviceUtils {

    /** Lays the content out under a transparent status bar. */
    @JvmStatic
    fun setFullScreen(activity: Activity) {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        val decor = window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
}
