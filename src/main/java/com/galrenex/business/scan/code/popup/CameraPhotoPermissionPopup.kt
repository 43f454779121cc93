package com.galrenex.business.scan.code.popup

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import android.content.pm.PackageManager
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.business.scan.code.R
import razerdp.basepopup.BasePopupWindow

/**
 * Says why the scan needs a permission (the camera) and asks for it; the callback gets whether it
 * was granted. Denied, the callback's owner sends the user to the app's settings.
 */
class CameraPhotoPermissionPopup(
    private val activity: Activity,
    private val callback: QuecCallback<Boolean>,
    private val permission: String,
    description: String
) : BasePopupWindow(activity) {
    private val launcher = (activity as ComponentActivity).activityResultRegistry.register(
        "quec_scan_permission_$permission", ActivityResultContracts.RequestPermission()
    ) { granted -> callback.onResult(QuecResult(true, granted)) }

    init {
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(pad, pad, pad, pad)
        root.setBackgroundColor(Color.WHITE)
        root.addView(TextView(activity).apply { text = description })
        root.addView(Button(activity).apply {
            setText(R.string.quec_scan_code_allow)
            setOnClickListener { launcher.launch(permission) }
        })
        setContentView(root)
        popupGravity = Gravity.BOTTOM
    }

    /** Checks the permission again (the user may have granted it in the settings) and reports it when held. */
    fun Ca4gAwe2Tp() {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onResult(QuecResult(true, true))
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        launcher.unregister()
    }
}
