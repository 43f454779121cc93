package wifi

import android.app.Activity
import android.app.Dialog
import android.text.InputType
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.pairing.ui.DeviceListConverter
import com.galrenex.business.smart.config.R

/**
 * Asks which Wi-Fi network the devices are to join: SSID (prefilled with the phone's) and
 * password (prefilled with the one last used for it). Confirm hands both on with the tag set by
 * [setRowTag], and its listener closes the dialog (or keeps it open, e.g. to warn of an empty
 * password); skip, when offered, closes it and pairs without Wi-Fi.
 */
class WifiDataDialog @JvmOverloads constructor(
    activity: Activity,
    private var confirmListener: OnConfirmClickListener? = null
) : Dialog(activity) {

    fun interface OnConfirmClickListener {
        fun onConfirm(ssid: String, pwd: String, tag: Int)
    }

    fun interface OnSkipClickListener {
        fun onSkip()
    }

    private var skipListener: OnSkipClickListener? = null
    private var tag = 0
    private val ssidText = EditText(activity)
    private val pwdText = EditText(activity)
    private val locationHint = TextView(activity)
    private val skipButton = Button(activity)

    init {
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(pad, pad, pad, pad)
        val title = TextView(activity)
        title.setText(R.string.quec_pairing_wifi_title)
        title.textSize = 18f
        root.addView(title)
        locationHint.setText(R.string.quec_pairing_wifi_need_location)
        locationHint.visibility = android.view.View.GONE
        root.addView(locationHint)
        ssidText.setHint(R.string.quec_pairing_wifi_ssid_hint)
        ssidText.isSingleLine = true
        root.addView(ssidText)
        pwdText.setHint(R.string.quec_pairing_wifi_pwd_hint)
        pwdText.isSingleLine = true
        pwdText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        root.addView(pwdText)
        val buttons = LinearLayout(activity)
        buttons.gravity = Gravity.END
        skipButton.setText(R.string.quec_smart_config_skip)
        skipButton.visibility = android.view.View.GONE
        skipButton.setOnClickListener {
            dismiss()
            skipListener?.onSkip()
        }
        buttons.addView(skipButton)
        val confirm = Button(activity)
        confirm.setText(R.string.quec_pairing_wifi_confirm)
        confirm.setOnClickListener {
            confirmListener?.onConfirm(ssidText.text.toString().trim(), pwdText.text.toString(), tag)
        }
        buttons.addView(confirm)
        root.addView(buttons)
        setContentView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setSsid(DeviceListConverter.getWifiSsid(activity))
    }

    fun setOnConfirmClickListener(listener: OnConfirmClickListener?) {
        confirmListener = listener
    }

    fun setOnSkipClickListener(listener: OnSkipClickListener?) {
        skipListener = listener
    }

    /** Offers to skip the Wi-Fi step (the devices then pair over BLE only). */
    fun setSkipVisible(skipVisible: Boolean) {
        skipButton.visibility = if (skipVisible) android.view.View.VISIBLE else android.view.View.GONE
    }

    /** The tag handed back with the credentials: the row tapped, or -1 for all rows. */
    fun setRowTag(rowTag: Int) {
        tag = rowTag
    }

    fun setNeedLocation(needLocation: Boolean) {
        locationHint.visibility = if (needLocation) android.view.View.VISIBLE else android.view.View.GONE
    }

    fun setSsid(ssid: String?) {
        if (ssid.isNullOrEmpty()) return
        ssidText.setText(ssid)
        if (pwdText.text.isEmpty()) {
            pwdText.setText(DeviceListConverter.getSavedPassword(ssid))
        }
    }

}
