/*
 * Animates a text view by adding a growing prefix of an indicator string to its text. For example,
 * "Loading" becomes "Loading.", then "Loading..", then "Loading...", and the cycle repeats. A
 * coroutine on a MainScope does the ticking. Attaching to a window and calling setRunning both go
 * through updateJob, which starts the loop. Detaching or calling setRunning(false) cancels it. The
 * suffix field stores what was appended last, so each tick can remove it before adding the next
 * prefix.
 */
package com.galrenex.business.device.list.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class QuecTextIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    /**
     * The wanted animation state. setRunning sets it, and each attach checks it again.
     */
    private var running = false

    private var indicator = "..."
    /**
     * Tick delay in milliseconds. At zero or below, each tick only yields instead of waiting.
     */
    private var time = 1000L
    private val scope: CoroutineScope by lazy { MainScope() }
    private var job: Job? = null
    /**
     * Length of the indicator prefix shown on the next tick. It cycles from 1 up to
     * indicator.length.
     */
    @Volatile
    private var index: Int = 1
    private var suffix = ""
    private fun startJob() {
        // The null check keeps repeated starts from launching a second loop.
        if (job == null) {
            job = scope.launch {
                // Appends a growing prefix of the indicator to the text, one more character per tick
                while (true) {
                    val str = text?.takeIf { it.isNotBlank() }?:""
                    // Drops the suffix appended on the last tick; e.g.
                    // "Loading.." with "..." and index 3 becomes "Loading...".
                    val end = if (suffix.isNotEmpty() && str.endsWith(suffix)) str.length - suffix.length else str.length
                    // coerceAtMost keeps the substring in range if the indicator was shortened
                    // after index grew. For example, index 3 with indicator "." gives ".".
                    suffix = indicator.substring(0, index.coerceAtMost(indicator.length))
                    text = str.subSequence(0, end).toString() + suffix
                    postInvalidate()
                    withContext(Dispatchers.Main) {
                        if (time > 0) delay(time) else yield()
                        // Wraps back to 1 after the full indicator has shown. With "..." the index
                        // runs 1, 2, 3, 1.
                        if(++index > indicator.length) index = 1
                    }
                }

            }
            job?.start()
        }
    }
    private fun stopJob() {
        job?.cancel()
        // Clearing job allows a later startJob to launch a new loop.
        job = null
    }

    private fun updateJob() {
        if (running) {
            startJob()
        } else {
            // When not running, the job is cleared if it is active, and also whenever the
            // indicator is blank or time is negative.
            if (job?.isActive == true || indicator.isBlank() || time < 0) {
                stopJob()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateJob()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels on detach but leaves running as it is, so the next attach restarts the loop.
        stopJob()
    }
    fun setRunning(running: Boolean) {
        this.running = running
        updateJob()
    }
    fun setIndicator(indicator: String) {
        // Takes effect on the next tick; it does not restart the job.
        this.indicator = indicator
    }

    /**
     * Each tick's text assignment passes through here. If a caller sets new text while the
     * animation runs, that text usually will not end with the old suffix, so the next tick keeps
     * it whole and adds a new prefix.
     */
    override fun setText(sequence: CharSequence?, type: TextView.BufferType?) {
        super.setText(sequence, type)
    }
    fun setTime(time: Long) {
        // Read before each tick's delay, so a change applies from the next wait.
        this.time = time
    }
}
