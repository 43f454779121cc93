/*
 * An image view that acts as a two-state checkbox and implements Checkable, showing an on or an
 * off background resource. onTouchEvent turns a gesture into performClick only when the finger
 * stays within the touch slop and lifts before the click timeout. performClick toggles the state
 * first and then runs the normal click handling. setChecked is the one place that changes the
 * flag, refreshes the background and calls the optional OnCheckedChangeListener, and it does
 * nothing when the state would not change.
 */
package com.galrenex.basic.ui.checkbox

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewConfiguration
import android.widget.Checkable

import androidx.appcompat.widget.AppCompatImageView

import com.galrenex.basic.ui.R

import kotlin.math.abs

/**
 * @Description:    自定义CheakBox  ,目前只有两种状态(check和unchecked)，无中间状态
 */
class QuecCustomCheckbox @JvmOverloads constructor(context: Context, attributes: AttributeSet, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attributes, defStyleAttr), Checkable {

    /**
     * Only setChecked writes this flag, so the background and the listener always follow it.
     */
    private var checked = false
    private var clickTimeout: Int = 0
    private var checkedChangeListener: OnCheckedChangeListener? = null

    private var pressStartX: Float = 0.toFloat()
    private var downX: Float = 0.toFloat()
    private var downY: Float = 0.toFloat()
    private var touchSlop: Int = 0

    interface OnCheckedChangeListener {
        fun onCheckedChanged(checkbox: QuecCustomCheckbox, isChecked: Boolean)
    }


    init {
        touchSlop = ViewConfiguration.get(getContext()).scaledTouchSlop
        // A tap may last as long as the pressed-state display time plus the tap timeout, in
        // milliseconds; longer presses are ignored on release.
        clickTimeout =
            ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout()
        updateBackground()

    }

    private fun updateBackground() {
        // Forcing the view clickable keeps onTouchEvent from returning false at once, since it
        // rejects views that are not clickable.
        isClickable = true
        if (checked) {
            setBackgroundResource(R.drawable.quec_basic_ui_cb_on)
        } else {
            setBackgroundResource(R.mipmap.quec_basic_ui_cb_off)
        }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled() || !isClickable()) {
            return false
        }
        val action = event.action
        val x: Float = event.x
        val y: Float = event.y
        // These differences are taken against the last down position, so on ACTION_UP they give
        // how far the finger drifted during the gesture.
        val diffX: Float = x - downX
        val diffY: Float = y - downY

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                pressStartX = downX
                isPressed = true
            }
            MotionEvent.ACTION_CANCEL -> isPressed = false
            MotionEvent.ACTION_UP -> {
                isPressed = false
                val current: Float = (event.eventTime - event.downTime).toFloat()
                if (abs(diffX) < touchSlop && abs(diffY) < touchSlop && current < clickTimeout
                ) {
                    performClick()
                }
            }
        }
        // Returning true for every action keeps the view receiving the rest of the gesture,
        // including the ACTION_UP that triggers the click.
        return true
    }

    override fun performClick(): Boolean {
        // The state flips before click listeners run, so an OnClickListener already sees the new
        // value; the click sound plays only when no listener handled the click.
        toggle()
        val handled = super.performClick()
        if (!handled) {
            playSoundEffect(SoundEffectConstants.CLICK)
        }
        return handled
    }

    override fun setChecked(isChecked: Boolean) {
        if (checked != isChecked) {
            checked = isChecked
            updateBackground()
            checkedChangeListener?.onCheckedChanged(this, checked)
        }
    }

    fun setOnCheckedChangeListener(callback: OnCheckedChangeListener) {
        checkedChangeListener = callback
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        super.setOnClickListener(listener)
    }

    override fun toggle() {
        setChecked(!checked)
    }

}
