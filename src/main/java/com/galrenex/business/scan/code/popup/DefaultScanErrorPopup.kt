/*
 * Builds its content in code: a message and two buttons in a vertical white layout, each button
 * forwarding its tap to the listener set with setActionListener.
 */
package com.galrenex.business.scan.code.popup

import android.app.Activity
import android.graphics.Color
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.galrenex.business.scan.code.R
import razerdp.basepopup.BasePopupWindow

/** The scanned image or frame held no code the app knows: scan again, or leave. */
class DefaultScanErrorPopup(activity: Activity) : BasePopupWindow(activity) {
    interface OnActionListener {
        fun onRetry()
        fun onClose()
    }

    /**
     * Null until setActionListener runs, so taps before then do nothing; neither button dismisses
     * the popup on its own.
     */
    private var listener: OnActionListener? = null

    init {
        // Sixteen density-independent pixels in device pixels, for example 48 at density 3.
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(pad, pad, pad, pad)
        root.setBackgroundColor(Color.WHITE)
        root.addView(TextView(activity).apply { setText(R.string.quec_scan_code_not_recognised) })
        root.addView(Button(activity).apply {
            setText(R.string.quec_scan_code_retry)
            setOnClickListener { listener?.onRetry() }
        })
        root.addView(Button(activity).apply {
            setText(R.string.quec_scan_code_close)
            setOnClickListener { listener?.onClose() }
        })
        setContentView(root)
    }

    /**
     * A later call replaces the earlier listener.
     */
    fun setActionListener(listener: OnActionListener) {
        this.listener = listener
    }
}
