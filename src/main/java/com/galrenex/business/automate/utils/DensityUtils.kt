/*
 * Converts dp to whole pixels, rounding to the nearest.
 */
package com.galrenex.business.automate.utils

import android.content.Context

object DensityUtils {
    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int = Math.round(dp * context.resources.displayMetrics.density)
}
