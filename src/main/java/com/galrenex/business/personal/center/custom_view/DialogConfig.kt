package com.galrenex.business.personal.center.custom_view

import android.graphics.Color

/** How an immersive dialog draws behind itself: bar appearance, dim colour, nav-bar strip colour. */
data class DialogConfig(
    var isNavBarDark: Boolean = false,
    var isStatusBarDark: Boolean = false,
    var isNavBarHidden: Boolean = false,
    var navBarBgColor: Int = Color.TRANSPARENT,
    var backgroundColor: Int = 0x80000000.toInt(),
    var isDismissOnTouchOutside: Boolean = true,
)
