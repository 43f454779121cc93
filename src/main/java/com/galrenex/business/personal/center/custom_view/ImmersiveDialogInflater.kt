/*
 * Inflates the immersive dialog root layout and sets up its bottom navigation-bar background from
 * a DialogConfig. createView delegates to buildNavBarView, which pins the background to the
 * parent's bottom and shows it only when both a non-transparent color and a positive height are
 * present.
 */
package com.galrenex.business.personal.center.custom_view

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.galrenex.business.personal.center.R

object ImmersiveDialogInflater {

    private fun buildNavBarView(inflater: LayoutInflater, dialogConfig: DialogConfig): ViewGroup {
        // Inflated with a null parent, so the root gets no layout params from the XML; the nav
        // background's params still come from its ConstraintLayout parent.
        val rootView =
            inflater.inflate(R.layout.quec_personal_center_immersive_dialog_root, null) as ViewGroup
        // 底部导航栏背景
        val navBg = rootView.findViewById<View>(R.id.arc_fast_view_navigation_bar_bg)!!

        (navBg.layoutParams as? ConstraintLayout.LayoutParams)?.bottomToBottom =
            ConstraintLayout.LayoutParams.PARENT_ID
        // 配置了背景色且高度大于 0 时显示，否则隐藏
        if (dialogConfig.backgroundColor != Color.TRANSPARENT) {
            // Example: opaque color and a value of 48 give a 48-pixel visible bar; a value of 0
            // hides it.
            if (NullableIntHolder.valueOrZero() > 0) {
                navBg.layoutParams.height = NullableIntHolder.valueOrZero()
                navBg.setBackgroundColor(dialogConfig.backgroundColor)
                navBg.visibility = View.VISIBLE
            } else {
                navBg.visibility = View.GONE
            }
        } else {
            navBg.visibility = View.GONE
        }
        return rootView
    }

    fun createView(inflater: LayoutInflater, dialogConfig: DialogConfig): ViewGroup {
        return buildNavBarView(inflater, dialogConfig)
    }
}
