/*
 * Shows a long-duration toast centred on screen. It uses an inflated custom layout whose text view
 * displays the given content, instead of the default toast view.
 */
package app.pairing.ui

import android.app.Activity
import android.view.Gravity
import android.widget.Toast
import com.galrenex.business.smart.config.databinding.QuecSmartConfigToastResultBinding

internal object ToastHelper {

    fun showToast(activity: Activity, content: String) {
        val toast = Toast.makeText(activity, content, Toast.LENGTH_LONG)
        val binding = QuecSmartConfigToastResultBinding.inflate(activity.layoutInflater)
        binding.contentText.text = content
        toast.view = binding.root
        toast.duration = Toast.LENGTH_LONG
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
