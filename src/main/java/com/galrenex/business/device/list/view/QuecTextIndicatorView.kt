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

class QuecTextIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var running = false

    private var indicator = "..."
    private var time = 1000L
    private val scope: CoroutineScope by lazy { MainScope() }
    private var job: Job? = null
    @Volatile
    private var index: Int = 1
    private fun startJob() {
        // Keeps a single ticking job, so repeated setRunning(true) or reattaching starts no second
        // loop.
        if (job == null) {
            job = scope.launch {
                // Appends a growing prefix of the indicator to the text, one more character per tick
                while (true) {
                    val str = text?.takeIf { it.isNotBlank() }?:""
                    // Cuts at the first indicator character to drop the last tick's suffix; e.g.
                    // "Loading.." with "..." and index 3 becomes "Loading...".
                    val end = str.indexOfFirst {
                        it == indicator[0]
                    }.let { if(it >= 0) it else str.length }
                    text = str.subSequence(0, end).toString() + indicator.substring(0, index)
                    postInvalidate()
                    withContext(Dispatchers.Main) {
                        delay(time)
                        // Cycles index 1..indicator.length, e.g. 1, 2, 3, 1 for "...".
                        if(++index > indicator.length) index = 1
                    }
                }

            }
            job?.start()
        }
    }
    private fun stopJob() {
        job?.cancel()
        job = null
    }

    private fun updateJob() {
        if (running) {
            startJob()
        } else {
            if (job?.isActive == true || indicator.isBlank() || time < 0) {
                stopJob()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes the loop only if running was left true.
        updateJob()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the loop with the window; running is kept, so reattaching resumes it.
        stopJob()
    }
    fun setRunning(running: Boolean) {
        this.running = running
        updateJob()
    }
    /**
     * Read on each tick, so a new indicator or time applies without restarting the job.
     */
    fun setIndicator(indicator: String) {
        this.indicator = indicator
    }

    override fun setText(sequence: CharSequence?, type: TextView.BufferType?) {
        super.setText(sequence, type)
    }
    fun setTime(time: Long) {
        this.time = time
    }
}
