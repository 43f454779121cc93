/*
 * Hosts a device control panel built with React Native inside a fragment, and drives it from a
 * DevicePanelViewModel. The companion create() resolves the panel info into the arguments Bundle,
 * and initData hands that Bundle to loadFromIntent. The view model then answers through LiveData:
 * bundle info builds the React view, while error codes, OTA info and loading flags open dialogs
 * and popups. Fragment lifecycle, activity results, configuration changes and back presses are
 * forwarded to the ReactInstanceManager. Two sticky EventBus subscriptions close the panel when a
 * bind event names the same product key and device key as the view model.
 */
package com.galrenex.business.panel.ui

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.annotation.RequiresApi
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import com.facebook.react.shell.MainReactPackage
import com.galrenex.app.websocket.websocket.SuccessEventContent
import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.basic.common.extension.addBackPressedCallback
import com.galrenex.basic.common.utils.JsonUtils
import com.galrenex.basic.common.utils.ThreadUtils
import ui.toast.ToastUtils2
import com.galrenex.business.device.list.api.RefreshDeviceListEvent
import com.galrenex.business.device.list.api.model.DeviceModel
import com.galrenex.business.device.panel.R
import com.galrenex.business.device.panel.api.entity.QuecDevicePanelInfo
import com.galrenex.business.device.panel.api.entity.QuecDeviceRemotePanelInfo
import com.galrenex.business.device.panel.api.entity.QuecLocalDevicePanelInfo
import com.galrenex.business.device.panel.api.events.QuecDeviceListRefreshEvent
import com.galrenex.business.device.panel.api.events.QuecSelectedDeviceEvent
import com.galrenex.business.device.panel.databinding.FragmentQuecRnBinding
import com.galrenex.business.panel.bean.QuecBundleInfo
import com.galrenex.business.panel.broadcast.PanelBluetoothReceiver
import com.galrenex.business.panel.loading.DevicePanelPop
import com.galrenex.business.panel.pop.DeviceUpdatePop
import com.galrenex.business.panel.viewmodel.DevicePanelViewModel
import com.galrenex.oem.config.utils.QuecOemConfigUtil
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel
import com.galrenex.sdk.mvvm.fragment.QuecBaseVMFragment
import com.galrenex.sdk.ota.upgrade.entry.QuecOtaInfo
import dialog.ConfirmDialog
import launcher.DevicePanelLauncher
import logging.Logger
import app.mainservice.MainServiceManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import permission.PermissionRequester
import tracing.LoadTracker
import reactnative.ReactNativeHostImpl
import rnapi.RnApiService
import router.LanguageRouter
import service.ServiceFactory
import storage.KeyValueStore
import upgrade.UpgradeLauncher

/**
 * The implemented interfaces let React Native call back into the fragment for default back
 * handling, context-ready notification and permission requests; the fragment passes itself to
 * ReactInstanceFactory, and onError turns exceptions into the runtime error dialog.
 */
class QuecRNFragment : QuecBaseVMFragment<FragmentQuecRnBinding, DevicePanelViewModel>(), DefaultHardwareBackBtnHandler,
    ReactInstanceManager.ReactInstanceEventListener, PermissionAwareActivity, ErrorListener {

    private val tag: String = "QuecRNFragment"
    /**
     * reactRootView and reactInstanceManager stay null until initReactView runs, and onDestroy
     * releases and clears them, so every lifecycle forward uses a safe call.
     */
    private var reactRootView: ReactRootView? = null
    private var reactInstanceManager: ReactInstanceManager? = null
    /**
     * Filled once by initReactView and reused on reloads, so it is not cleared between loads.
     */
    private val reactPackages: MutableList<ReactPackage> = ArrayList()
    /**
     * Holds the most recently built error dialog; closeAndFinish dismisses it, and declining the
     * update popup shows it again if it is hidden.
     */
    private var loadingDialog: ConfirmDialog? = null
    /**
     * Non-null only while a callback is registered with the activity; registerBackPress checks it
     * so that onStart and onHiddenChanged never register twice.
     */
    private var backPressedCallback: OnBackPressedCallback? = null
    private var updatePop: DeviceUpdatePop? = null

    private var devicePanelPop: DevicePanelPop? = null

    /**
     * Set by requestPermissions and cleared in onRequestPermissionsResult once the listener
     * reports it has finished by returning true.
     */
    private var permissionListener: PermissionListener? = null
    /**
     * Compared with result.data in showErrorDialog and with the load error code in
     * showLoadErrorDialog; a match turns the dialog into an update prompt with update-now and
     * later buttons.
     */
    private val updateRequestCode: Int = 5690
    private var rnApiService: RnApiService? = null

    override fun isEventBusEnabled(): Boolean = true

    fun shouldLoadViewModel(): Boolean {
        return true
    }

    override fun getViewModelClass(): Class<DevicePanelViewModel> {
        return DevicePanelViewModel::class.java
    }

    /**
     * Reacts to Bluetooth adapter state changes only while viewModel.isActive is true, and asks
     * PermissionRequester for permissions against the current activity.
     */
    private val bluetoothReceiver =
        PanelBluetoothReceiver().apply {
            setOnBleChangeStateListener {
                if (!viewModel.isActive) {
                    return@setOnBleChangeStateListener
                }
                // A reported value of 1 delays the request by 1200 ms on ThreadUtils; any other
                // value requests at once. Both paths skip silently if the fragment has no
                // activity.
                if (it == 1) {
                    ThreadUtils.postDelayed(1200) {
                        activity?.let {
                            PermissionRequester.request(it) {
                                Logger.debug(tag, "get permission ret: $it")
                            }
                        }
                    }
                } else {
                    activity?.let {
                        PermissionRequester.request(it) {
                            Logger.debug(tag, "get permission ret2: $it")
                        }
                    }
                }
            }
        }
    /**
     * Matches only adapter state changes; the receiver is registered in onResume and unregistered
     * in onPause, so it listens only while the fragment is resumed.
     */
    private val bluetoothFilter = IntentFilter().apply {
        addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
    }

    init {
        Logger.info("QuecRNFragment init")
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentQuecRnBinding {
        // The container argument is ignored and the binding is inflated with no parent and without
        // attaching, leaving attachment to the base fragment.
        return FragmentQuecRnBinding.inflate(inflater, null, false)
    }

    override fun initData() {
        super.initData()
        // This "start" mark is matched by LoadTracker.stop("start") once the React context is
        // ready.
        LoadTracker.start("start")
        // The arguments Bundle is copied into a fresh Intent because loadFromIntent reads an
        // Intent; the retry buttons of both error dialogs repeat this same call.
        arguments?.let {
            viewModel.loadFromIntent(Intent().putExtras(it))
        }
    }

    /**
     * Every observer uses the fragment as lifecycle owner, so callbacks stop once the fragment is
     * destroyed.
     */
    override fun observeData() {
        viewModel.apply {
            bundleInfoLiveData.observe(this@QuecRNFragment) {
                initReactView(it)
            }
            errorCodeLiveData.observe(this@QuecRNFragment) {
                showLoadErrorDialog(it)
            }
            resultData.observe(this@QuecRNFragment) {
                showErrorDialog(it)
            }

            otaInfoLiveData.observe(this@QuecRNFragment) { otaInfo ->
                showUpdatePop(otaInfo)
            }
            loadingLiveData.observe(this@QuecRNFragment) {
                showDevicePanel(it)
            }
        }
    }

    /**
     * The popup is created lazily on the first true value and reused afterwards; the isShowing
     * checks make repeated true or false values harmless.
     */
    private fun showDevicePanel(show: Boolean) {
        if (show) {
            if (devicePanelPop == null) {
                devicePanelPop = DevicePanelPop(requireActivity())
            }
            devicePanelPop?.run {
                if (!isShowing) {
                    showPopupWindow()
                }
            }
        } else {
            devicePanelPop?.run {
                if (isShowing) {
                    dismiss()
                }
            }
        }
    }

    private fun showErrorDialog(result: QuecResult<*>) {
        val act = activity ?: return
        if (act.isFinishing) {
            return
        }
        // No error dialog is built while updatePop's isShowing returns true. This return comes
        // before loadingDialog is reassigned.
        if (updatePop != null && updatePop!!.isShowing) {
            return
        }
        var title = getString(R.string.quec_panel_error_title)
        var msg = ""
        var positive = getString(R.string.quec_retry)
        var negative = getString(R.string.quec_cancel)
        // Only the listed codes set a message; any other code keeps the default title with an
        // empty message, which gains text only if result.data is non-null.
        when (result.code) {
            -100 -> {
                msg = getString(R.string.quec_panel_error_msg_ui_info)
            }

            -200 -> {
                msg = getString(R.string.quec_panel_error_msg_i18n)
            }

            -300 -> {
                msg = getString(R.string.quec_panel_error_msg_js_bundle)
            }

            -400 -> {
                msg = getString(R.string.quec_panel_init_panel_error)
            }

            // runtime error
            -600 -> {
                title = getString(R.string.quec_panel_error_runtime_title)
                msg = "Error Code: " + result.code
            }

            else -> {}
        }
        // The data value adds a second line. For example, data equal to 5690 swaps the title and
        // both button labels for the update prompt, and the positive button then opens the update
        // screen instead of retrying.
        if (result.data != null) {
            if (result.data == updateRequestCode) {
                title = getString(R.string.quec_panel_error_tips)
                msg += "\n" + String.format(getString(R.string.quec_error_service_exception), result.data, result.msg)
                positive = getString(R.string.quec_update_now)
                negative = getString(R.string.quec_later)
            } else if (result.data == -702) {
                msg += "\n" + getString(R.string.quec_no_network)
            } else if (result.data == -701 || result.data == -301) {
                msg += "\n" + result.msg
            } else {
                msg += "\n" + String.format(getString(R.string.quec_error_service_exception), result.data, result.msg)
            }
        }
        // This local dialog shadows the field; the retry branch below dismisses this instance, and
        // the field is assigned to it a few lines later.
        val loadingDialog = ConfirmDialog(act)
        loadingDialog.setMessage(msg).setTitle(title)
            .setNegativeButton(negative) { closeAndFinish() }
            .setPositiveButton(positive) {
                // Positive action: data equal to updateRequestCode opens the update screen, code
                // -600 closes the panel, and anything else reloads from the arguments and
                // dismisses the dialog.
                if (result.data != null && result.data == updateRequestCode) {
                    LanguageRouter.get().openUpdate(requireActivity())
                } else if (result.code == -600) {
                    closeAndFinish()
                } else {
                    arguments?.let {
                        viewModel.loadFromIntent(Intent().putExtras(it))
                    }
                    loadingDialog.dismiss()
                }
            }.setCancelable(false)

        this.loadingDialog = loadingDialog
        // Hides the loading popup through the same LiveData that showDevicePanel observes, so the
        // loading popup does not stay open behind the dialog.
        viewModel.loadingLiveData.postValue(false)

        loadingDialog.show()
        // Hiding the negative button only after show() leaves a -600 dialog with one button, and
        // that button closes the panel.
        if (result.code == -600) {
            loadingDialog.setNegativeVisibility(View.GONE)
        }
    }

    /**
     * Shows the load-failure dialog for an error code from errorCodeLiveData; unlike
     * showErrorDialog, the dialog is built and stored even while the update popup is showing.
     */
    private fun showLoadErrorDialog(resultCode: Int) {
        val act = activity ?: return
        if (act.isFinishing) {
            return
        }
        var title = getString(R.string.quec_load_panel_error_retry)
        var positive = getString(R.string.quec_retry)
        var negative = getString(R.string.quec_cancel)
        if (resultCode == updateRequestCode) {
            title = getString(R.string.quec_panel_error_tips)
            positive = getString(R.string.quec_update_now)
            negative = getString(R.string.quec_later)
        }
        val loadingDialog = ConfirmDialog(requireActivity())
        // Storing the dialog before the update popup check lets the decline branch in
        // showUpdatePop show it later, even though this method returns without showing it.
        this.loadingDialog = loadingDialog
        loadingDialog.setMessage(title).setNegativeButton(negative) { closeAndFinish() }
            .setPositiveButton(positive) {
                if (resultCode == updateRequestCode) {
                    LanguageRouter.get().openUpdate(requireActivity())
                } else {
                    arguments?.let {
                        viewModel.loadFromIntent(Intent().putExtras(it))
                    }
                    loadingDialog.dismiss()
                }
            }
        if (updatePop != null && updatePop!!.isShowing) {
            return
        }
        viewModel.loadingLiveData.postValue(false)
        loadingDialog.show()
    }

    /**
     * The popup and its result callback are created once, with the first otaInfo passed in; later
     * calls only show that existing popup if it is hidden.
     */
    private fun showUpdatePop(otaInfo: QuecOtaInfo) {
        if (updatePop == null) {
            updatePop = DeviceUpdatePop(
                requireActivity(), otaInfo
            ) { ret: QuecResult<Boolean> ->
                if (ret.data) {
                    UpgradeLauncher.launch(
                        requireActivity(),
                        viewModel.deviceKey,
                        viewModel.productKey,
                        otaInfo.deviceStatus,
                        true,
                        otaInfo.planId,
                        viewModel.deviceType
                    )
                    finishIfNotMainActivity()
                } else {
                    loadingDialog?.let {
                        if (!it.isShowing) {
                            it.show()
                        }
                    }
                }
                updatePop!!.dismiss()
            }
            // Ties the popup to this fragment's lifecycle through its bindLifecycleOwner call.
            updatePop!!.bindLifecycleOwner(this)
        }
        // The loading popup is hidden before the update popup opens, so the two are not shown
        // together.
        if (!updatePop!!.isShowing) {
            viewModel.loadingLiveData.postValue(false)
            updatePop!!.showPopupWindow()
        }
    }

    /**
     * Asks MainServiceManager whether the host activity is its current activity; only a different
     * activity is finished, so the main screen is never closed here.
     */
    private fun finishIfNotMainActivity() {
        if (!MainServiceManager.getInstance().isCurrentActivity(requireActivity())) {
            Logger.info(tag, "finishActivity::requireActivity is not MainActivity!")
            requireActivity().finish()
        }
    }

    /**
     * React Native asks for permissions through this interface; the listener is kept so that the
     * activity's result can be passed back through onRequestPermissionsResult.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun requestPermissions(permissions: Array<String>, requestCode: Int, listener: PermissionListener) {
        permissionListener = listener
        requireActivity().requestPermissions(permissions, requestCode)
    }

    override fun checkPermission(permission: String, pid: Int, uid: Int): Int {
        return requireActivity().checkPermission(permission, pid, uid)
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun checkSelfPermission(permission: String): Int {
        return requireActivity().checkSelfPermission(permission)
    }

    override fun invokeDefaultOnBackPressed() {
        Logger.debug(tag, "invokeDefaultOnBackPressed")
        closeAndFinish()
    }

    /**
     * Results go to React Native first. The extra branch handles only RESULT_OK with request code
     * 275 and posts a non-empty selected_device string as a QuecSelectedDeviceEvent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        reactInstanceManager?.onActivityResult(activity, requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 275) {
            if (activity == null || activity!!.isFinishing) {
                return
            }
            val context = context
            if (context == null) {
                Logger.error(tag, "context is null!")
            }
            val bundle = data?.extras
            val jsonDeviceListStr = bundle?.getString("selected_device", "")
            if (!TextUtils.isEmpty(jsonDeviceListStr)) {
                DevicePanelLauncher.getInstance().post(
                    context, QuecSelectedDeviceEvent().apply {
                        this.jsonDeviceListStr = jsonDeviceListStr
                    }
                )
            }
        }
    }

    /**
     * Returns true whenever a React instance exists, leaving the back press to React Native; if
     * the press is not consumed, invokeDefaultOnBackPressed calls closeAndFinish.
     */
    fun onBackPressed(): Boolean {
        if (reactInstanceManager != null) {
            //            反向控制面板返回
            reactInstanceManager?.onBackPressed()
            return true
        }
        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Broadcasts the new configuration under the action onConfigurationChanged before changing
        // window flags.
        val intent = Intent("onConfigurationChanged")
        intent.putExtra("newConfig", newConfig)
        requireActivity().sendBroadcast(intent)

        val window: Window = requireActivity().window
        // Landscape makes the status and navigation bars translucent and sets full screen; any
        // other orientation clears all three flags.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        if (reactInstanceManager != null) {
            reactInstanceManager?.onConfigurationChanged(requireActivity(), newConfig)
        }
    }

    /**
     * The root view is unmounted before the instance manager is destroyed, and this fragment is
     * removed as a listener so that no context callback reaches a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        reactRootView?.unmountReactApplication()
        reactRootView = null
        reactInstanceManager?.run {
            onHostDestroy(activity)
            removeReactInstanceEventListener(this@QuecRNFragment)
            destroy()
        }
        rnApiService?.release()

        //通知面板数据页关闭
        EventBus.getDefault().post("close_panel")
    }

    /**
     * Sticky delivery means a data point event posted before this fragment registers is still
     * handed over on registration. Every exception is caught and logged so that a bad event cannot
     * crash the subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onDpsEvent(quecIotReceiverMessageModel: QuecIotDataPointsModel) {
        try {
            // Acts only on the bind action whose product key and device key both equal the view
            // model's.
            if (quecIotReceiverMessageModel.action == QuecIotDataPointsModel.Action.QuecIotDataPointActionENDUSER_USER_BIND
                && viewModel.productKey == quecIotReceiverMessageModel.pk
                && viewModel.deviceKey == quecIotReceiverMessageModel.dk
            ) {
                Logger.error(tag, "onDpsEvent 设备解绑 关闭面板")
                if (activity != null && !requireActivity().isFinishing) {
                    ToastUtils2.showToast(getString(R.string.quec_device_invalid_tip))
                    // For an energy app the device list refresh event is posted and the activity
                    // stays open; otherwise the host activity is finished.
                    if (QuecOemConfigUtil.isEnergyApp()) {
                        Logger.debug(tag, "首页加载面板模式, 刷新设备列表")
                        DevicePanelLauncher.getInstance().post(
                            razerdp.basepopup.BasePopupSDK.getApplication(),
                            QuecDeviceListRefreshEvent()
                        )
                    } else {
                        requireActivity().finish()
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(tag, "onDpsEvent error:" + e.message)
        }
    }

    /**
     * Back handling follows visibility: showing the fragment registers the callback and hiding it
     * removes the callback, matching onStart and onStop.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        Logger.info(tag, "onHiddenChanged::hidden=$hidden")
        if (!hidden) {
            registerBackPress()
        } else {
            unregisterBackPress()
        }
    }

    override fun onPause() {
        super.onPause()
        reactInstanceManager?.onHostPause(requireActivity())
        activity?.unregisterReceiver(bluetoothReceiver)
    }

    /**
     * This callback may arrive off the main thread, so hiding the loader and stopping the start
     * mark from initData are posted to the UI thread.
     */
    override fun onReactContextInitialized(context: ReactContext) {
        Logger.info(tag, "onReactContextInitialized")
        ThreadUtils.runOnUiThread {
            //initial finish
            viewModel.loadingLiveData.postValue(false)
            LoadTracker.stop("start")
        }
    }

    /**
     * The listener stays registered until it returns true, so a result it does not handle leaves
     * it in place for a later call.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (permissionListener != null) {
            if (permissionListener?.onRequestPermissionsResult(requestCode, permissions, grantResults) == true) {
                permissionListener = null
            }
        }
    }

    override fun onResume() {
        super.onResume()
        reactInstanceManager?.onHostResume(requireActivity(), this)
        activity?.registerReceiver(bluetoothReceiver, bluetoothFilter)
    }

    override fun onStart() {
        super.onStart()
        registerBackPress()
    }

    override fun onStop() {
        super.onStop()
        unregisterBackPress()
    }

    private fun registerBackPress() {
        if (backPressedCallback == null) {
            backPressedCallback = addBackPressedCallback(requireActivity()) {
                onBackPressed()
            }
        }
    }

    private fun unregisterBackPress() {
        backPressedCallback?.remove()
        backPressedCallback = null
    }

    /**
     * Fetches the RN API service, builds the React instance from the bundle info, mounts the root
     * view into the binding container and publishes a ReactNativeHostImpl on the app instance.
     */
    private fun initReactView(bundleInfo: QuecBundleInfo) {
        rnApiService = ServiceFactory.getInstance()
            .getService(razerdp.basepopup.BasePopupSDK.getApplication(), "quec_rn_api_service") as RnApiService?
        rnApiService?.initialize()
        // Packages are collected only once, with MainReactPackage first. A reload through
        // loadFromIntent reuses the same list.
        if (reactPackages.isEmpty()) {
            reactPackages.add(MainReactPackage())
            if (rnApiService != null) {
                val packages = rnApiService?.getPackages()
                if (packages != null) {
                    reactPackages.addAll(packages)
                }
            } else {
                Logger.error(tag, "rnApiService is null")
            }
        }
        // The root view is created before the try block, so after a failure it exists but has not
        // been added to the container.
        reactRootView = ReactRootView(context)
        try {
            reactInstanceManager = ReactInstanceFactory.createInstanceManager(requireActivity(), bundleInfo, this)
            reactRootView?.startReactApplication(
                reactInstanceManager,
                bundleInfo.moduleName,
                bundleInfo.bundle
            )
            // The app-wide React Native host is replaced with one that holds this fragment's
            // packages and instance manager.
            val impl = ReactNativeHostImpl(QuecBaseApp.getApplication())
            impl.packages = reactPackages
            impl.instanceManager = reactInstanceManager
            QuecBaseApp.getInstance().reactNativeHost = impl
            binding.container.addView(reactRootView)
            Logger.info(tag, "initReactView::" + JsonUtils.toJson(bundleInfo))
            // The listener is added after startReactApplication; onReactContextInitialized then
            // hides the loader and stops the load mark.
            reactInstanceManager?.addReactInstanceEventListener(this)
        } catch (e: Exception) {
            Logger.error(tag, " init panel error " + e.message)
            // A failure becomes code -400 with data 0. Traced through showErrorDialog: the message
            // is quec_panel_init_panel_error, and data 0 matches none of the special values, so
            // the service exception line is formatted with 0 and the exception message.
            showErrorDialog(QuecResult(false, 0, -400, e.message))
        }
    }

    override fun onLazyLoad() = Unit

    /**
     * Runtime errors become code -600 with null data, so the dialog shows the runtime title, the
     * text Error Code: -600 and only a close button.
     */
    override fun onError(e: Exception) {
        ThreadUtils.runOnUiThread {
            showErrorDialog(QuecResult(false, null, -600, e?.message ?: ""))
        }
    }

    /**
     * Dismisses the stored dialog; if the host is the main activity, MainServiceManager.onDestroy
     * is called for it, and otherwise the activity is finished.
     */
    private fun closeAndFinish() {
        loadingDialog?.dismiss()
        if (MainServiceManager.getInstance().isCurrentActivity(requireActivity())) {
            MainServiceManager.getInstance().onDestroy(requireActivity())
        }
        finishIfNotMainActivity()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onWebSockEvent(successContent: SuccessEventContent) {
        try {
            // cmd_data must parse as JSON whose data field is itself a JSON string; a data field
            // of any other type is ignored, and JSON parse errors are only logged.
            val jsonObject = JSONObject(successContent.cmd_data)
            val dataObj = jsonObject["data"]
            if (dataObj is String) {
                val subJson = JSONObject(dataObj)
                if (subJson.opt("subtype") == "USER-BIND") {
                    val productKey = subJson.optString("productKey")
                    val deviceKey = subJson.optString("deviceKey")
                    if (viewModel.productKey == productKey && viewModel.deviceKey == deviceKey) {
                        if (activity == null || requireActivity().isFinishing) {
                            return
                        }
                        ToastUtils2.showToast(getString(R.string.quec_device_invalid_tip))
                        // A RefreshDeviceListEvent is posted on every match, but the host activity
                        // is finished only when it is not the main activity.
                        var refreshDeviceListEvent = RefreshDeviceListEvent();
                        EventBus.getDefault().post(refreshDeviceListEvent);
                        if (!MainServiceManager.getInstance().isCurrentActivity(requireActivity())) {
                            requireActivity().finish()
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            Logger.error(tag, e.toString())
        }
    }

    companion object {
        /**
         * Resolves the panel info before the fragment exists, so that the arguments it gets
         * already hold the resolved mode and info.
         */
        fun create(context: Context, args: Bundle): QuecRNFragment {
            val info = args.getSerializable("device_panel_info")
            var mode = args.getInt("device_panel_mode")
            // Work is done only when the mode is 2 and the info is a QuecDevicePanelInfo; for any
            // other input the Bundle is attached unchanged.
            if (info != null && mode == 2) {
                val resolver =
                    DevicePanelLauncher.getInstance().getPanelInfoResolver()
                if (info is QuecDevicePanelInfo) {
                    // store the device model of the panel
                    val device = info.device
                    if (device != null) {
                        val deviceModel = JsonUtils.fromJson(
                            device,
                            DeviceModel::class.java
                        )
                        if (deviceModel != null) {
                            // An empty gdid stores the converted device model as JSON under
                            // quecDeviceModel; a non-empty gdid overwrites that key with an empty
                            // string.
                            if (TextUtils.isEmpty(deviceModel.gdid)) {
                                KeyValueStore.getInstance().put(
                                    "quecDeviceModel", JsonUtils.toJson(
                                        deviceModel.toQuecDeviceModel()
                                    )
                                )
                            } else {
                                KeyValueStore.getInstance().put("quecDeviceModel", "")
                            }
                        }
                    }
                    //解析本地面板数据
                    if (resolver != null) {
                        val panelInfo = resolver.resolve(context, info)
                        if (panelInfo != null) {
                            // A remote result maps the mode to 0 and a local result maps it to 1;
                            // any other type keeps mode 2. A null resolver or null result leaves
                            // the Bundle unchanged.
                            mode = if (panelInfo is QuecDeviceRemotePanelInfo) {
                                0
                            } else if (panelInfo is QuecLocalDevicePanelInfo) {
                                1
                            } else {
                                mode
                            }
                            // The same Bundle is changed in place and then set as the fragment's
                            // arguments, so loadFromIntent reads the resolved mode and info.
                            args.putInt("device_panel_mode", mode)
                            args.putSerializable("device_panel_info", panelInfo)
                        }
                    }
                }
            }
            val fragment = QuecRNFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
