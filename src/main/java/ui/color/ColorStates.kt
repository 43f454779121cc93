/*
 * Builds a single-colour ColorStateList from resource colour M1 passed through applyAlpha with
 * 0.4, the same for every state.
 */
package ui.color

import android.content.res.ColorStateList

import color.ColorUtils
import com.galrenex.basic.common.utils.ColorUtil
import com.galrenex.ui.config.R

object ColorStates {
    @JvmStatic
    fun defaultColorStateList(): ColorStateList {
        val color = ColorUtils.applyAlpha(0.4f, ColorUtil.getColor(R.color.M1))
        return ColorStateList.valueOf(color)
    }
}
