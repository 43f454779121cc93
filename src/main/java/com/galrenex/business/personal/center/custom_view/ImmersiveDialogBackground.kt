/*
 * Shows a dimming overlay behind a DialogFragment by adding a full-screen view to the activity's
 * WindowManager as an application panel tied to the dialog window's token, optionally with a
 * navigation bar background, and recolours the bar icons while it is up. show() records any bar
 * appearance it is about to change and adds the overlay, then waits for the dialog's show listener
 * to fade in. The fragment's onDestroy triggers the fade out and restores the recorded appearance.
 * One shared animator serves both fades, and its end listener detaches the overlay only after a
 * completed fade out. show() must run before the dialog is shown, or the fade in never starts.
 */
package com.galrenex.business.personal.center.custom_view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.galrenex.business.personal.center.R

class ImmersiveDialogBackground(
    val dialogFragment: DialogFragment,
    inflater: LayoutInflater,
    val dialogConfig: DialogConfig,
) {
    /**
     * Resolved on first use, which is the addView in show(), so the fragment must already be
     * attached to an activity by then.
     */
    private val windowManagerLazy = lazy {
        dialogFragment.activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }
    /**
     * A "dark" flag asks for dark bar backgrounds, which need light (true) icon appearance, hence
     * the negation.
     */
    private val navBarsLightAppearance = !dialogConfig.isNavBarDark
    private val statusBarsLightAppearance = !dialogConfig.isStatusBarDark
    /**
     * Set only when show() finds an appearance that differs from the configured one; null means
     * fadeOut() leaves that bar alone.
     */
    private var savedNavBarsLight: Boolean? = null
    private var savedStatusBarsLight: Boolean? = null
    private val windowLazy = lazy { dialogFragment.findDialogWindow() }
    /**
     * Null when the nav bar is hidden, which turns off all saving, setting and restoring of bar
     * appearance.
     */
    private val insetsControllerLazy = lazy {
        if (dialogConfig.isNavBarHidden) {
            null
        } else {
            window?.let { WindowInsetsControllerCompat(it, it.decorView) }
        }
    }

    private val window: Window? by windowLazy
    private val windowManager: WindowManager by windowManagerLazy
    private val insetsController: WindowInsetsControllerCompat? by insetsControllerLazy
    private val containerView: View
    private val backgroundView: View
    private val navigationBarBg: View?

    init {
        // With no visible bar background, one plain view serves as both container and background;
        // otherwise the background is a separate view inside the inflated ConstraintLayout.
        if (dialogConfig.isNavBarHidden || dialogConfig.navBarBgColor == Color.TRANSPARENT) {
            containerView = View(inflater.context)
            backgroundView = containerView
            navigationBarBg = null
        } else {
            val group = ImmersiveDialogInflater.createView(inflater, dialogConfig)
            containerView = group
            backgroundView = View(inflater.context)
            navigationBarBg = containerView.findViewById(R.id.arc_fast_view_navigation_bar_bg)
            // Index 0 draws the background beneath the inflated children; a size of 0x0 with all
            // four edges constrained to the parent makes it fill the layout.
            group.addView(
                backgroundView,
                0,
                ConstraintLayout.LayoutParams(0, 0).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
            )
        }
        containerView.fitsSystemWindows = false
        // Stays hidden until fadeIn() sets alpha to 0 and then shows it.
        backgroundView.visibility = View.GONE
        backgroundView.setBackgroundColor(dialogConfig.backgroundColor)

        if (dialogConfig.isDismissOnTouchOutside) {
            backgroundView.setOnClickListener { dialogFragment.dismiss() }
        }
    }

    /**
     * Must stay below the init block, because property initializers run in order and this one
     * reads backgroundView.
     */
    private val alphaAnimator = ObjectAnimator.ofFloat(backgroundView, "alpha", 0f, 1f)
        .setDuration(300L).apply {
            addListener(object : AnimatorListenerAdapter() {
                private var canceled = false

                override fun onAnimationCancel(animation: Animator) {
                    canceled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    // onAnimationEnd also fires on cancel(). Only a fade-out that reaches alpha 0
                    // detaches the overlay, so a cancelled run never removes it.
                    if (!canceled && backgroundView.alpha == 0f) {
                        containerView.visibility = View.GONE
                        windowManager.removeView(containerView)
                    }
                    canceled = false
                }
            })
        }

    fun show() {
        if (insetsController != null) {
            // Example: the icons are already light and the config wants light, so nothing is saved
            // and fadeOut() will not touch them.
            if (insetsController?.isAppearanceLightNavigationBars != navBarsLightAppearance) {
                savedNavBarsLight = insetsController?.isAppearanceLightNavigationBars
            }
            if (insetsController?.isAppearanceLightStatusBars != statusBarsLightAppearance) {
                savedStatusBarsLight = insetsController?.isAppearanceLightStatusBars
            }
        }

        windowManager.addView(
            containerView,
            WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT
            ).apply {
                // Taken from the dialog's (or activity's) decor view so the panel is attached to
                // that window.
                token = window?.decorView?.windowToken
                gravity = Gravity.CENTER
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Removing systemBars from the fitted inset types lets the overlay extend
                    // under the status and navigation bars.
                    fitInsetsTypes = fitInsetsTypes and WindowInsetsCompat.Type.systemBars().inv()
                }
            }
        )
        dialogFragment.dialog?.setOnShowListener {
            fadeIn()
        }

        dialogFragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // Removed before fading so the overlay is torn down only once.
                dialogFragment.lifecycle.removeObserver(this)
                fadeOut()
            }
        })
    }

    private fun fadeOut() {
        navigationBarBg?.visibility = View.GONE
        // Cancelling a running fade in marks it cancelled, so its end callback keeps the view
        // attached; only this 1→0 run, ending at alpha 0, removes it.
        alphaAnimator.cancel()
        alphaAnimator.setFloatValues(1f, 0f)
        alphaAnimator.startDelay = 0
        alphaAnimator.start()
        // Restores only the values show() recorded.
        insetsController?.run {
            savedNavBarsLight?.let { isAppearanceLightNavigationBars = it }
            savedStatusBarsLight?.let { isAppearanceLightStatusBars = it }
        }
    }

    private fun fadeIn() {
        alphaAnimator.cancel()
        containerView.visibility = View.VISIBLE
        // Alpha is zeroed before the view turns visible so the background does not flash at full
        // opacity.
        backgroundView.alpha = 0f
        backgroundView.visibility = View.VISIBLE
        alphaAnimator.setFloatValues(0f, 1f)
        // The fade in starts 100 ms after the dialog shows and lasts 300 ms.
        alphaAnimator.startDelay = 100
        alphaAnimator.start()
        if (insetsController != null) {
            insetsController?.isAppearanceLightNavigationBars = navBarsLightAppearance
            insetsController?.isAppearanceLightStatusBars = statusBarsLightAppearance
        }
    }

    // Window of a visible, showing dialog (parent manager first, then the activity's), else the activity window.
    private fun DialogFragment.findDialogWindow(): Window? {
        val dialogFragment = parentFragmentManager.fragments
            .find { it is DialogFragment && it.isVisible && !it.isRemoving && it.dialog?.isShowing == true }
            ?: activity?.supportFragmentManager?.fragments
                ?.find { it is DialogFragment && it.isVisible && !it.isRemoving && it.dialog?.isShowing == true }
        // When no fragment matches, or the match has no dialog window, the activity window is
        // used.
        return (dialogFragment as? DialogFragment)?.dialog?.window ?: activity?.window
    }
}
