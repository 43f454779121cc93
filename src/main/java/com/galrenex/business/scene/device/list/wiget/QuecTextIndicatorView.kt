/*
 * Animates a trailing indicator on a TextView by showing one more character of it on each tick and
 * then wrapping back to one. For example, with "..." the suffix goes ".", "..", "...", ".". A
 * coroutine in MainScope runs the loop. setAnimating and attaching to a window start it while the
 * indicator is not blank, and detaching cancels it. The suffix field lets each tick strip what it
 * appended last time, so the base text is left unchanged.
 */
package com.galrenex.business.scene.device.list.wiget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class QuecTextIndicatorView : AppCompatTextView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val scope by lazy { MainScope() }
    private var job: Job? = null
    /**
     * Milliseconds between ticks. A value of zero or below makes the loop only yield, so it ticks
     * on every dispatch.
     */
    private var time = 1000L
    private var indicator = "..."

    @Volatile
    private var position = 1
    private var animating = false
    private var suffix = ""

    fun setTime(time: Long) {
        this.time = time
    }

    fun setIndicator(indicator: String) {
        this.indicator = indicator
    }

    private fun startJob() {
        // The null check stops a second loop from starting, and changes to time or indicator are
        // picked up on the next tick without a restart.
        if (job == null) {
            job = scope.launch {
                while (true) {
                    // 去掉已追加的指示符，再按当前位置重新追加
                    val txt = text
                    // Blank text is treated as empty, so only the suffix is shown.
                    val text = if (txt != null && !txt.isBlank()) txt!! else ""
                    // The suffix appended on the last tick is dropped, then re-appended. Example:
                    // "Loading.." with "..." at position 3 becomes "Loading...".
                    val end = if (suffix.isNotEmpty() && text.endsWith(suffix)) text.length - suffix.length else text.length
                    // minOf guards against a shorter indicator set mid-run: with position 3 and
                    // indicator "..", this takes substring(0, 2).
                    suffix = indicator.substring(0, minOf(position, indicator.length))
                    setText("${text.subSequence(0, end)}$suffix")
                    postInvalidate()
                    withContext(Dispatchers.Main) {
                        if (time > 0) delay(time) else yield()
                        position++
                        if (position > indicator.length) position = 1
                    }
                }
            }.also { it.start() }
        }
    }

    private fun stopJob() {
        job?.cancel()
        // Clearing the reference lets a later startJob launch a fresh loop.
        job = null
    }

    private fun refreshJob() {
        if (animating && indicator.isNotBlank()) {
            startJob()
        } else {
            if (job?.isActive == true || indicator.isBlank() || time < 0) stopJob()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refreshJob()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After reattaching, the loop restarts only if animating is still true.
        stopJob()
    }

    fun setAnimating(animating: Boolean) {
        this.animating = animating
        refreshJob()
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        kotlin.run {
            super.setText(text, type)
        }
    }
}
