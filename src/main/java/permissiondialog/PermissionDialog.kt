package permissiondialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A bottom dialog that says what is missing (a system switch and an app permission) with a
 * button for each, and a quit button.
 */
open class PermissionDialog(
    context: Context,
    title: String,
    private val systemName: String,
    private val appName: String
) : Dialog(context) {

    private val systemStatus = TextView(context)
    private val appStatus = TextView(context)
    protected val systemButton = Button(context)
    protected val appButton = Button(context)
    protected val quitButton = Button(context)

    init {
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            setBackgroundColor(Color.WHITE)
        }
        root.addView(TextView(context).apply {
            text = title
            textSize = 17f
            setTextColor(Color.BLACK)
            gravity = Gravity.CENTER
        })
        root.addView(systemStatus)
        root.addView(systemButton)
        root.addView(appStatus)
        root.addView(appButton)
        quitButton.text = context.getString(android.R.string.cancel)
        root.addView(quitButton)
        setContentView(root)
        window?.setGravity(Gravity.BOTTOM)
    }

    /** Shows which of the two is on; a button whose part is on is disabled. */
    fun updateState(systemOn: Boolean, appOn: Boolean) {
        systemStatus.text = "$systemName: " + if (systemOn) "on" else "off"
        appStatus.text = "$appName: " + if (appOn) "allowed" else "not allowed"
        systemButton.text = if (systemOn) "$systemName is on" else "Turn on $systemName"
        appButton.text = if (appOn) "$appName allowed" else "Allow $appName"
        systemButton.isEnabled = !systemOn
        appButton.isEnabled = !appOn
    }

    fun setOnQuitClickListener(listener: () -> Unit) = quitButton.setOnClickListener { listener() }
}

/** Asks for the Bluetooth switch and the app's Bluetooth permission. */
class BluetoothDialog(context: Context) :
    PermissionDialog(context, "Bluetooth is needed to connect the device", "Bluetooth", "Bluetooth permission") {

    fun setOnGoSystemBlueToothClickListener(listener: () -> Unit) = systemButton.setOnClickListener { listener() }

    fun setOnGoAppBlueToothClickListener(listener: () -> Unit) = appButton.setOnClickListener { listener() }
}

/** Asks for the location switch and the app's location permission. */
class LocationDialog(context: Context) :
    PermissionDialog(context, "Location is needed to find the device", "Location", "Location permission") {

    fun setOnGoSystemLocationClickListener(listener: () -> Unit) = systemButton.setOnClickListener { listener() }

    fun setOnGoAppLocationClickListener(listener: () -> Unit) = appButton.setOnClickListener { listener() }
}
