/*
 * Lets the user pick a Wi-Fi network for a device reached through a shared channel, enter
 * credentials, and learn whether the device took the configuration. Before starting the screen,
 * the caller puts the channel and an optional result callback into companion statics. initData
 * then wires the list, the refresh controls and a Wi-Fi network listener, and asks the view model
 * to load the device. A list tap either connects at once or opens a password popup, and records
 * the attempt in pendingConfig. The view model's LiveData then drives a success exit, a password
 * retry or an error popup, and onDestroy reports the outcome and clears the statics.
 */
package com.galrenex.business.smart.config.device.netConfig

import android.app.Activity
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import logging.Logger
import app.pairing.ui.ToastHelper
import wifi.WifiSignalHelper
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.basic.common.entity.QuecSimpleCallBack
import com.galrenex.basic.common.utils.ViewClickUtils
import com.galrenex.business.smart.config.R
import com.galrenex.business.smart.config.databinding.QuecSmartConfigActivityNetConfigBinding
import com.galrenex.business.smart.config.device.netConfig.dialog.QuecWifiChangeFailurePop
import com.galrenex.business.smart.config.device.netConfig.dialog.QuecWifiInputNamePop
import com.galrenex.business.smart.config.device.netConfig.dialog.QuecWifiInputPop
import com.galrenex.oem.config.utils.QuecDarkModeUtil
import com.galrenex.sdk.iot.channel.kit.chanel.bean.WifiAccount
import com.galrenex.sdk.mvvm.QuecLoadingDialog
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity
import com.galrenex.sdk.smart.config.bean.SmartConfigException
import ttlv.TtlvUtils
import popup.DeviceUtils as PopupCallback
import razerdp.basepopup.BasePopupWindow
import BelmeBex.DeviceChannel
import netconfig.WifiConfig
import ui.toast.ToastUtils2

class QuecDeviceNetConfigActivity :
    QuecBaseVMActivity<QuecSmartConfigActivityNetConfigBinding, QuecDeviceNetConfigViewModel>() {

    /**
     * Static hand-off slots, so setClient (and setCallback if a result is wanted) must be called
     * before each launch, because onDestroy clears both.
     */
    companion object {
        /**
         * Receives one QuecResult built from configSucceeded when the activity is destroyed.
         */
        private var backCallback: QuecSimpleCallBack? = null
        /**
         * Read once in initData; if it is null there, the screen finishes before any other setup.
         */
        private var sharedClient: DeviceChannel? = null

        fun setCallback(callback: QuecSimpleCallBack?) {
            backCallback = callback
        }

        fun setClient(client: DeviceChannel?) {
            sharedClient = client
        }
    }

    private lateinit var connectivityManager: ConnectivityManager
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback

    private lateinit var adapter: QuecDeviceNetConfigAdapter

    /**
     * The most recently shown popup; each new popup overwrites it, and a disconnect dismisses
     * whichever one it holds.
     */
    private var popupWindow: BasePopupWindow? = null
    /**
     * Created lazily by showLoading and set back to null by dismissLoading, so the next
     * showLoading builds a fresh dialog.
     */
    private var loadingDialog: QuecLoadingDialog? = null
    /**
     * Copy of the configuration being tried, including the typed password; a password error
     * reopens the input popup from it.
     */
    private var pendingConfig: WifiConfig? = null
    /**
     * Set only when configResult reports no error; onDestroy passes it to backCallback.
     */
    private var configSucceeded = false

    override fun inflateBinding(): QuecSmartConfigActivityNetConfigBinding =
        QuecSmartConfigActivityNetConfigBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<QuecDeviceNetConfigViewModel> =
        QuecDeviceNetConfigViewModel::class.java

    /**
     * The early return leaves connectivityManager and networkCallback uninitialised, which is why
     * onDestroy checks isInitialized before unregistering.
     */
    override fun initData() {
        val client = sharedClient
        if (client == null) {
            Logger.e("QuecDeviceNetConfigActivity", "client is null!")
            finish()
            return
        }
        // A normal list tap opens the input without the error tip.
        adapter = QuecDeviceNetConfigAdapter { showWifiInputPop(it, false) }
        binding.rvWifi.adapter = adapter
        binding.rvWifi.layoutManager = LinearLayoutManager(context)
        (binding.rvWifi.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        binding.titleBar.setBackListener { finish() }.updateViews()
        ViewClickUtils.setOnClick(binding.tvRefresh) { viewModel.refresh() }
        ViewClickUtils.setOnClick(binding.ivRefresh) { viewModel.refresh() }
        connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // Any Wi-Fi capability change, a new Wi-Fi network or a lost network makes the view model
        // re-read the current Wi-Fi status.
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    Logger.d("QuecDeviceNetConfigActivity", "onCapabilitiesChanged")
                    viewModel.refreshStatus(this@QuecDeviceNetConfigActivity)
                }
            }

            override fun onAvailable(network: Network) {
                // getNetworkCapabilities may return null; comparing with true treats that as not
                // Wi-Fi.
                if (connectivityManager.getNetworkCapabilities(network)
                        ?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
                ) {
                    Logger.d("QuecDeviceNetConfigActivity", "onAvailable")
                    viewModel.refreshStatus(this@QuecDeviceNetConfigActivity)
                }
            }

            override fun onLost(network: Network) {
                Logger.d("QuecDeviceNetConfigActivity", "onLost")
                viewModel.refreshStatus(this@QuecDeviceNetConfigActivity)
            }
        }
        // The request is limited to Wi-Fi transport; onDestroy unregisters it.
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(),
            networkCallback
        )
        // Missing "key_pk" or "key_dk" extras are passed as empty strings, not null.
        viewModel.loadDevice(
            intent.getStringExtra("key_pk").orEmpty(),
            intent.getStringExtra("key_dk").orEmpty(),
            client
        )
    }

    override fun observeData() {
        viewModel.deviceList.observe(this) { adapter.setData(it) }
        // The spinner and the refresh icon and text are shown in turn, never together.
        viewModel.refreshing.observe(this) {
            binding.ivRefreshing.visibility = if (it) View.VISIBLE else View.GONE
            binding.ivRefresh.visibility = if (it) View.GONE else View.VISIBLE
            binding.tvRefresh.visibility = if (it) View.GONE else View.VISIBLE
        }

        // A null value hides the whole current-network section; otherwise it shows the SSID and
        // picks a signal icon from the rssi.
        viewModel.wifiInfo.observe(this) {
            if (it == null) {
                binding.currentWifiLabel.visibility = View.GONE
                binding.currentWifiItem.visibility = View.GONE
            } else {
                binding.currentWifiLabel.visibility = View.VISIBLE
                binding.currentWifiItem.visibility = View.VISIBLE
                binding.tvSsid.text = it.wifiInfo.ssid
                WifiSignalHelper.setSignalIcon(it.wifiInfo.rssi, binding.ivSignal)
            }
        }

        // A null error means the device accepted the configuration; any other value is a
        // SmartConfigException whose type chooses a retry or a message.
        viewModel.configResult.observe(this) { error ->
            if (error == null) {
                ToastUtils2.showSuccessRes(
                    R.string.quec_device_config_success,
                    QuecDarkModeUtil.isDarkMode(context)
                )
                // Set before finish so the result that onDestroy reports is true.
                configSucceeded = true
                dismissLoading()
                finish()
            } else if (error.type == SmartConfigException.ErrorType.WiFiPasswordError) {
                // Ask for the password again, this time with the error tip shown
                pendingConfig?.let { showWifiInputPop(it, true) }
            } else {
                // Every type except WiFiPasswordError ends up as a failure popup.
                showConfigError(error)
            }
        }
        // While loading, the loading image replaces the content layout.
        viewModel.loading.observe(this) {
            if (it) {
                binding.ivLoading.isVisible = true
                binding.contentLayout.isVisible = false
                showLoading(
                    this,
                    getString(R.string.quec_smart_config_net_setting)
                )
            } else {
                binding.ivLoading.isVisible = false
                binding.contentLayout.isVisible = true
                dismissLoading()
            }
        }
        // On any emission the screen closes; unless an earlier success set configSucceeded,
        // onDestroy then reports false.
        viewModel.disconnected.observe(this) {
            popupWindow?.dismiss()
            ToastHelper.showToast(
                this,
                getString(R.string.ble_disconnectd)
            )
            dismissLoading()
            finish()
        }
    }

    /**
     * Picks one of three paths: open network, user-typed SSID (isInput) or password entry for a
     * listed SSID. Each path stores pendingConfig before connectWifi is called.
     */
    private fun showWifiInputPop(config: WifiConfig, showErrorTip: Boolean) {
        Logger.i("QuecDeviceNetConfigActivity", "showWifiInputPop ssid: ${config.wifiInfo.ssid} ,encryptType: ${config.wifiInfo.encryptType}")
        val encryptType = config.wifiInfo.encryptType
        // Open network: connect right away without a password
        if (encryptType == 0) {
            // Kept even without a password, so a later result still refers to this attempt.
            pendingConfig = config.copy()
            viewModel.connectWifi(config.wifiInfo.ssid, "")
        } else if (config.wifiInfo.isInput) {
            val pop = QuecWifiInputNamePop(
                this,
                object : PopupCallback<QuecWifiInputNamePop> {
                    override fun onCancel(popup: QuecWifiInputNamePop) {
                        popup.dismiss()
                    }

                    override fun onConfirm(popup: QuecWifiInputNamePop) {
                        popup.dismiss()
                        // The edits go onto a copy, leaving config unchanged; a null
                        // popup.wifiInfo yields empty SSID and password.
                        pendingConfig = config.copy().apply {
                            password = popup.wifiInfo?.pwd ?: ""
                            wifiAccount = WifiAccount().also { account ->
                                account.ssid = popup.wifiInfo?.ssid ?: ""
                            }
                        }
                        viewModel.connectWifi(popup.wifiInfo?.ssid ?: "", popup.wifiInfo?.pwd ?: "")
                    }
                }
            )
            pop.showPopupWindow()
            popupWindow = pop
        } else {
            // Known SSID: the popup title is the SSID and the input mode follows encryptType.
            val pop = QuecWifiInputPop(
                this,
                object : PopupCallback<QuecWifiInputPop> {
                    override fun onCancel(popup: QuecWifiInputPop) = popup.dismiss()

                    override fun onConfirm(popup: QuecWifiInputPop) {
                        popup.dismiss()
                        pendingConfig = config.copy().apply { password = popup.password }
                        viewModel.connectWifi(config.wifiInfo.ssid, popup.password)
                    }
                }
            )
            pop.setTitle(config.wifiInfo.ssid)
            // On a retry, config is pendingConfig, so for example a typed "abc" that failed shows
            // again as "abc" with the error tip visible.
            pop.setPassword(config.password)
            pop.setErrorTipVisible(showErrorTip)
            pop.setInputMode(config.wifiInfo.encryptType)
            pop.showPopupWindow()
            popupWindow = pop
        }
    }

    /**
     * Reuses the existing dialog if there is one; the message is updated only while it is not
     * showing.
     */
    private fun showLoading(context: Activity?, message: String?) {
        if (loadingDialog == null) {
            loadingDialog = QuecLoadingDialog(context)
        }
        if (loadingDialog?.isShowing != true) {
            loadingDialog?.setMessage(message)
        }

    }

    /**
     * Does nothing when no dialog exists; clearing the reference makes the next showLoading create
     * a new one.
     */
    private fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Used as an expression with no else branch, so every ErrorType must be listed, and a new type
     * fails to compile until it is mapped here.
     */
    private fun showConfigError(error: SmartConfigException) {
        val message = when (error.type) {
            SmartConfigException.ErrorType.WiFiPasswordError -> getString(R.string.quec_wifi_password_error)
            SmartConfigException.ErrorType.WiFiAPNotFound -> getString(R.string.quec_wifi_ap_not_found)
            SmartConfigException.ErrorType.WiFiAuthFail -> getString(R.string.quec_wifi_authentication_failed)
            SmartConfigException.ErrorType.WiFiDHCPFail -> getString(R.string.quec_wifi_dhcp_failed)
            // Cloud and bind failures append the formatted sub-code in brackets after the message.
            SmartConfigException.ErrorType.CloudConnectFail -> {
                getString(R.string.quec_pairing_cloud_connection_failed) + " [" + TtlvUtils.formatSubCode(
                    error.subCode
                ) + "]"
            }

            SmartConfigException.ErrorType.DeviceBindFail -> {
                getString(R.string.quec_pairing_device_bind_failed) + " [" + TtlvUtils.formatSubCode(
                    error.subCode
                ) + "]"
            }

            SmartConfigException.ErrorType.WiFiAPIsFull -> getString(R.string.quec_smart_config_wifi_full)
            SmartConfigException.ErrorType.WiFiBlacklisted -> getString(R.string.quec_smart_config_black_list)
            SmartConfigException.ErrorType.WiFiNoInternet -> getString(R.string.quec_smart_config_wifi_net_error)

            SmartConfigException.ErrorType.WiFiConnectFail -> getString(R.string.quec_wifi_connection_failed)
            SmartConfigException.ErrorType.WiFiBeaconLost -> getString(R.string.quec_wifi_beacon_lost)
            SmartConfigException.ErrorType.RouterNotFound -> getString(R.string.quec_wifi_router_not_found)

            // These generic types share one alert message.
            SmartConfigException.ErrorType.Common,
            SmartConfigException.ErrorType.ConnectFail,
            SmartConfigException.ErrorType.WiFiSsidNotSet,
            SmartConfigException.ErrorType.DeviceNotFound -> getString(R.string.quec_wifi_switch_alert_message)
        }
        // Both buttons only dismiss the popup, and the user stays on the list to pick again.
        QuecWifiChangeFailurePop(
            this,
            object : PopupCallback<QuecWifiChangeFailurePop> {
                override fun onCancel(quecWifiChangeFailurePop: QuecWifiChangeFailurePop) {
                    quecWifiChangeFailurePop.dismiss()
                }

                override fun onConfirm(quecWifiChangeFailurePop: QuecWifiChangeFailurePop) {
                    quecWifiChangeFailurePop.dismiss()
                }
            }
        ).apply {
            setMessage(message)
            showPopupWindow()
        }.let {
            popupWindow = it
        }
    }


    /**
     * Re-reads the Wi-Fi status each time the screen returns to the foreground, including the
     * first time.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refreshStatus(this@QuecDeviceNetConfigActivity)

    }

    /**
     * Clearing sharedClient means a later launch without setClient finishes straight away in
     * initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.release()
        backCallback?.onResult(QuecResult(configSucceeded, 0))
        backCallback = null
        sharedClient = null
        // Not set up when the activity finished early because no client was given
        if (::connectivityManager.isInitialized && ::networkCallback.isInitialized) {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        }
    }

}
