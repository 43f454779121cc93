/*
 * Runs the Wi-Fi credentials dialog for one activity. show() builds a fresh WifiDataDialog, wires
 * its confirm, skip and dismiss handlers, and registers application-wide lifecycle callbacks so
 * the SSID or location prompt is refreshed on resume. Confirming goes through submitWifiConfig,
 * which marks the config as submitted so the dismiss listener does not fire the cancel callback.
 * dismiss() closes both dialogs, drops their references and unregisters the callbacks. It is
 * reached from submit, skip, close and show itself.
 */
package app.pairing.ui

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.galrenex.business.smart.config.R
import logging.Logger
import dialog.ConfirmDialog
import wifi.WifiDataDialog

internal class WifiConfigPresenter(private val activity: Activity, private val listener: WifiDataDialog.OnConfirmClickListener) {

    companion object {
        private const val TAG = "WifiInfoHelper"
    }

    private var dialog: WifiDataDialog? = null
    private var tipDialog: ConfirmDialog? = null
    private var skipListener: WifiDataDialog.OnSkipClickListener? = null
    /**
     * Kept so that every dialog built by show() receives the latest tag.
     */
    private var rowTag: Int = 0
    /**
     * Read only inside show(), so a change takes effect the next time the dialog is built.
     */
    var skipVisible: Boolean = false

    // 回到页面时刷新当前 Wi-Fi 信息
    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity) {

        }

        override fun onActivityPaused(activity: Activity) {
        }

        // The callbacks are registered on the Application, so they run when any of its activities
        // resumes. updateWifiInfo uses the presenter's own activity field, not this parameter.
        override fun onActivityResumed(activity: Activity) {
            updateWifiInfo()
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityStopped(activity: Activity) {

        }

    }

    /**
     * While location is off, the dialog is told to ask for it and the SSID is not read. The safe
     * calls make this a no-op when no dialog is showing.
     */
    private fun updateWifiInfo() {
        Logger.i(TAG, "getCurrentWifi")
        if (!EnvChecker.isLocationEnabled(activity)) {
            dialog?.setNeedLocation(true)
        } else {
            dialog?.setNeedLocation(false)
            dialog?.setSsid(DeviceListConverter.getWifiSsid(activity))
        }
    }

    private var cancelCallback: (() -> Any?)? = null
    // 已提交配置时，弹窗关闭不再触发取消回调
    private var submitted = false
    /**
     * submitted must be set before dismiss(), because closing the dialog runs its dismiss
     * listener, which reads this flag.
     */
    private fun submitWifiConfig(ssid: String, pwd: String, type: Int) {
        submitted = true
        dismiss()
        listener.onConfirm(ssid, pwd, type)
    }

    /**
     * The tag is kept so a dialog created later by show() hands back the same one.
     */
    fun setRowTag(rowTag: Int) {
        this.rowTag = rowTag
        dialog?.setRowTag(rowTag)
    }
    /**
     * Closing any earlier dialog first unregisters its callbacks, so two dialogs never stay
     * registered at once.
     */
    fun show() {
        dismiss()
        submitted = false
        val d = WifiDataDialog(activity)
        d.apply {
            setOnConfirmClickListener { ssid, pwd, type ->
                if (pwd.isNullOrEmpty()) {
                    // An empty or null password needs an extra confirmation. Continue submits,
                    // while Cancel closes only this prompt and leaves the Wi-Fi dialog open.
                    val lq = ConfirmDialog(activity)
                    lq.setMessage(context.getString(R.string.quec_no_pwd_tip))
                    lq.setPositiveButton(context.getString(R.string.quec_smart_config_continue)) {
                        submitWifiConfig(ssid, pwd, type)
                    }
                    tipDialog = lq.setNegativeButton(context.getString(R.string.quec_cancel)) {
                        lq.dismiss()
                    }
                    tipDialog?.show()
                } else {
                    submitWifiConfig(ssid, pwd, type)
                }
            }
            setSkipVisible(skipVisible)
            // Every close runs the presenter's dismiss() to drop references and unregister the
            // callbacks. The callback's result is ignored.
            setOnDismissListener { di ->
                this@WifiConfigPresenter.dismiss()
                if (!submitted) {
                    Logger.i(TAG, "onCancel")
                    cancelCallback?.invoke()
                }
            }
            setOnSkipClickListener {
                this@WifiConfigPresenter.dismiss()
                skipListener?.onSkip()
            }
            setRowTag(rowTag)
        }
        dialog = d
        d.show()
        // This refresh fills in the dialog right away. The callbacks registered next cover later
        // returns to the app.
        updateWifiInfo()
        (activity.applicationContext as? Application)?.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * Each reference is dismissed and then nulled, so calling this again only repeats the
     * unregister.
     */
    fun dismiss() {
        dialog?.dismiss()
        dialog = null
        tipDialog?.dismiss()
        tipDialog = null
        (activity.applicationContext as? Application)?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    fun setOnSkipClickListener(listener: WifiDataDialog.OnSkipClickListener?) {
        skipListener = listener
    }

    /**
     * The callback's return value is never used.
     */
    fun setOnCancelListener(callback: (() -> Any?)?) {
        cancelCallback = callback
    }
}
