/*
 * Runs a Wi-Fi check for a single device: startVerify shows a popup that asks for an SSID and
 * password, then starts the config service with a one-device list built from pk and dk while a
 * loading dialog is shown. The service reports back through connectionListener, which shows a
 * toast for the outcome, saves the SSID on success, passes a QuecResult to the caller's callback
 * and then calls stopVerify. stopVerify removes the listener, cancels the service, and clears the
 * popup, the callback and the dialog on the UI thread. startVerify calls it first, so a new run
 * never overlaps an old one. Result codes are 0 for success, -1 for failure (message is the error
 * name) and -2 when the user cancels.
 */
package com.galrenex.business.smart.config.device.verify

import android.app.Activity
import com.galrenex.basic.common.entity.QuecDeviceModel
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.basic.common.entity.QuecSimpleCallBack
import com.galrenex.basic.common.utils.ThreadUtils
import ui.toast.ToastUtils2
import com.galrenex.business.smart.config.R
import com.galrenex.business.smart.config.device.bean.SsidBean
import com.galrenex.sdk.mvvm.QuecLoadingDialog
import com.galrenex.sdk.smart.config.service.QuecSmartConfigService
import app.pairing.ui.DeviceListConverter
import app.pairing.ui.WifiConfigPresenter
import com.galrenex.sdk.smart.config.bean.QuecSmartConfigError
import listener.QuecDeviceConfigListener

class DeviceVerifier {

    private var ssidPopup: WifiConfigPresenter? = null
    private var loadingDialog: QuecLoadingDialog? = null
    private var listener: QuecSimpleCallBack? = null
    private var ssidBean: SsidBean? = null
    private var service = QuecSmartConfigService

    /**
     * Registered with the service in startVerify and removed in stopVerify; the start callback is
     * deliberately empty.
     */
    private val connectionListener = object : QuecDeviceConfigListener() {

        override fun didStartConfigDevice(device: QuecDeviceModel) {
            // ignore..
        }

        // Any result ends the run. Success saves the entered SSID if one was entered and reports
        // code 0; failure reports -1 with the error's name as the message.
        override fun didUpdateVerifyResult(device: QuecDeviceModel, success: Boolean, error: QuecSmartConfigError?) {
            if (success) {
                ToastUtils2.showToast(R.string.quec_smart_config_verify_success)
                ssidBean?.let { DeviceListConverter.saveSsid(it) }
                listener?.onResult(QuecResult<Any?>(true, 0))
            } else {
                ToastUtils2.showToast(R.string.quec_smart_config_verify_failure)
                listener?.onResult(QuecResult<Any?>(false, null, -1, error?.name))
            }
            stopVerify()
        }

    }

    /**
     * The dialog is created lazily with the given activity and then reused; show is skipped when
     * c8i4qjICoF() returns true.
     */
    private fun showLoading(activity: Activity, message: String) {
        if (loadingDialog == null) {
            loadingDialog = QuecLoadingDialog(activity)
        }
        if (loadingDialog?.c8i4qjICoF() != true) {
            loadingDialog?.show(message)
        }
    }

    private fun dismissLoading() {
        loadingDialog?.igT3iIe2oJ()
        // Nulling the field makes the next showLoading build a fresh dialog for whichever activity
        // it receives.
        loadingDialog = null
    }

    fun startVerify(activity: Activity, pk: String, dk: String, listener: QuecSimpleCallBack) {
        // The earlier run is cleared first. The listener is registered after stopVerify's
        // immediate removal, so that removal does not undo the new registration.
        stopVerify()
        service.setDeviceConfigListener(connectionListener)
        ThreadUtils.runOnUiThread {
            this.listener = listener
            // A new popup is built whenever none is stored; it is kept until stopVerify clears it
            val popup = ssidPopup ?: WifiConfigPresenter(
                activity,
                { ssid, pwd, _ ->
                    ssidBean = SsidBean(ssid, pwd)
                    // ssidBean is kept here so a later success can save what the user entered.
                    val message = activity.getString(R.string.quec_smart_config_verifying)
                    showLoading(activity, message)
                    val deviceList = mutableListOf(QuecDeviceModel(pk, dk))
                    service.startConfig(deviceList, ssid, pwd)
                })
            popup.setOnCancelListener {
                // A user cancel reports code -2 and then tears the run down.
                listener.onResult(QuecResult<Any?>(false, null, -2, "cancel"))
                stopVerify()
            }
            ssidPopup = popup
            popup.show()
        }
    }

    fun stopVerify() {
        // Removal happens right away rather than being posted to the UI thread like the rest of
        // the cleanup.
        service.removeDeviceConfigListener(connectionListener)
        ThreadUtils.runOnUiThread {
            service.cancel()
            listener = null
            // The cancel callback is cut first, so closing the popup reports no cancel.
            ssidPopup?.setOnCancelListener(null)
            ssidPopup?.dismiss()
            ssidPopup = null
            dismissLoading()
        }
    }

}
