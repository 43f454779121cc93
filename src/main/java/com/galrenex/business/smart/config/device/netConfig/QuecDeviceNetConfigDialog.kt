/*
 * Runs network setup for a chosen set of devices in a bottom-sheet dialog and shows each device's
 * progress in a three-column grid. The caller passes devices to setDevices before the view is
 * created, and all of them start out selected. The user can then change the selection and pick a
 * Wi-Fi network, and startConfig clears the grid and starts QuecSmartConfigService with a
 * listener. Listener events move matching items into configItems as LOADING and then SUCCESS or
 * FAIL. Once no selected item is still waiting, showResult saves the network if any device
 * succeeded, then closes the dialog, reports to the callback and shows a toast.
 */
package com.galrenex.business.smart.config.device.netConfig

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import com.galrenex.basic.common.entity.QuecDeviceModel
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.basic.common.entity.QuecSimpleCallBack
import com.galrenex.basic.common.utils.ColorUtil
import com.galrenex.basic.common.utils.ThreadUtils
import com.galrenex.basic.common.utils.clickWithTrigger
import com.galrenex.basic.common.utils.format
import com.galrenex.business.device.list.api.model.DeviceModel
import com.galrenex.business.smart.config.R
import com.galrenex.business.smart.config.databinding.QuecSmartConfigVerifyDialogBinding
import com.galrenex.business.smart.config.databinding.QuecSmartConfigVerifyResultBinding
import com.galrenex.business.smart.config.device.bean.SsidBean
import com.galrenex.business.smart.config.device.verify.ItemAdapter
import com.galrenex.business.smart.config.device.verify.ItemAdapter.Item
import com.galrenex.sdk.smart.config.bean.QuecSmartConfigError
import com.galrenex.sdk.smart.config.service.QuecSmartConfigService
import dialog.ConfirmDialog
import listener.QuecDeviceConfigListener
import logging.Logger
import util.LocationUtils
import wifi.WifiDataDialog

class QuecDeviceNetConfigDialog : DialogFragment() {

    /**
     * Every device given to setDevices. Listener events look up their item here, and nothing is
     * ever removed from it.
     */
    private val allItems = ArrayList<ItemAdapter.Item>()
    /**
     * Devices whose setup has started, in the order the service reported them. Because startConfig
     * empties the adapter, an index here is also the item's adapter position.
     */
    private val configItems = ArrayList<ItemAdapter.Item>()
    private var myDialog: ConfirmDialog? = null
    /**
     * Raised once per SUCCESS in setItemEndState, and used in the count text, the toast and the
     * callback result.
     */
    private var successCount = 0
    private lateinit var adapter: ItemAdapter
    private lateinit var binding: QuecSmartConfigVerifyDialogBinding
    private var callback: QuecSimpleCallBack? = null
    private var ssidBean: SsidBean? = null
    /**
     * Starts equal to allItems and is changed by the grid's add and remove clicks. Its size is the
     * total that the result counts against.
     */
    private val selectedItems = ArrayList<ItemAdapter.Item>()

    private var ssidPicker: WifiDataDialog? = null

    private val configService = QuecSmartConfigService
    /**
     * Registered in startConfig and removed in both cleanupAndDismiss and onDestroyView.
     */
    private val configListener = object : QuecDeviceConfigListener() {

        override fun didStartConfigDevice(device: QuecDeviceModel) {
            log("didStartConfigDevice: [${device.channelId}]")
            // The event carries a QuecDeviceModel rather than an Item, so the match uses product
            // key and device key. A device that is not in allItems is ignored.
            allItems.find {
                it.device.getProductKey() == device.getProductKey() &&
                        it.device.getDeviceKey() == device.getDeviceKey()
            }?.let {
                addItemToConfig(it)
            }
        }

        override fun didUpdateVerifyResult(
            device: QuecDeviceModel,
            success: Boolean,
            error: QuecSmartConfigError?
        ) {
            log("didUpdateVerifyResult: [${device.channelId}] result: $success , $error")
            allItems.find {
                it.device.getProductKey() == device.getProductKey() &&
                        it.device.getDeviceKey() == device.getDeviceKey()
            }?.let {
                // setItemEndState returns early for an item that never started, but the completion
                // check below still runs.
                setItemEndState(it, success)
                // wait until every selected device has a final result
                if (selectedItems.any { e -> e.state !== Item.State.SUCCESS && e.state !== Item.State.FAIL }) {
                    log("config size: ${configItems.size} ,total: ${selectedItems.size}")
                    return
                }
                // For example, with 3 selected devices the first two results return early. The
                // third result reaches this line only if all three are SUCCESS or FAIL.
                showResult()
            }

        }
    }


    /**
     * The callback later receives QuecResult(true, successCount) from showResultToast.
     */
    fun setCallback(callback: QuecSimpleCallBack?) {
        this.callback = callback
    }


    /**
     * Must run before onViewCreated, because the adapter copies allItems there. Every item starts
     * as WAIT_TO_REMOVE, and a second call appends duplicates to both lists.
     */
    fun setDevices(deviceList: List<DeviceModel>) {
        allItems.addAll(deviceList.map { ItemAdapter.Item(Item.State.WAIT_TO_REMOVE, it) })
        selectedItems.addAll(allItems)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.quec_smart_config_verify_dialog, container, false)
        binding = QuecSmartConfigVerifyDialogBinding.bind(view)
        return view
    }


    /**
     * When a window exists, it is set to full width, pinned to the bottom and made non-cancelable.
     * The dialog then closes only through cancel, the skip dialog's cancel or the result path.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent) //设置窗口背景色为透明色
                window.attributes.windowAnimations =
                    com.galrenex.business.smart.config.R.style.quec_smart_config_bottom_dialog_theme
                window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                window.setGravity(Gravity.BOTTOM)
                setCancelable(false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter gets a copy, so startConfig can clear it without emptying allItems.
        val list = ArrayList<Item>()
        list.addAll(allItems)
        adapter = ItemAdapter(list)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = GridLayoutManager(context, 3)
        adapter.onAddClick = {
            selectedItems.add(it)
            updateSelectionUi()
        }
        adapter.onRemoveClick = {
            selectedItems.remove(it)
            updateSelectionUi()
        }
        binding.tvCancel.clickWithTrigger {
            cleanupAndDismiss()
        }
        updateSelectionUi()
        // The dialog opens in selection mode.
        setVerifyingState(false)
    }


    private fun cancelAndDismiss() {
        cleanupAndDismiss()
    }

    override fun onDestroyView() {
        configService.removeDeviceConfigListener(configListener)
        super.onDestroyView()
    }


    /**
     * The item goes in at index size, which matches its adapter position because configItems and
     * adapter.items grow together after the clear in startConfig.
     */
    private fun addItemToConfig(item: Item) {
        log("setItemConfigState [${item.device.getDeviceKey()}]")
        val size = configItems.size
        item.state = Item.State.LOADING
        configItems.add(item)
        adapter.items.add(item)
        adapter.notifyItemInserted(size)
        binding.recyclerView.scrollToPosition(size)
        updateCountUi()
    }

    private fun showResult() {
        log("showResult")
        // Wi-Fi credentials are saved only if at least one device succeeded.
        if (successCount > 0) {
            ssidBean?.let {
                LocationUtils.saveWifiCredentials(it)
            }
        }
        // Waits 1000 ms so the last state stays visible. The isAdded check skips the result if the
        // fragment was removed in the meantime.
        ThreadUtils.postDelayed(1000) {
            if (isAdded) showResultToast()
        }
    }

    private fun showResultToast() {
        cleanupAndDismiss()
        callback?.onResult(QuecResult(true, successCount))

        // For example, 3 selected with 3 successes gives the success string. 3 selected with 2
        // successes gives the count string filled with 3 and 2.
        val text = if (successCount == selectedItems.size)
            getString(R.string.quec_smart_config_verify_success)
        else
            getString(R.string.quec_smart_config_verify_count)
                .format(selectedItems.size, successCount)

        val toast = Toast.makeText(context, text, Toast.LENGTH_LONG)
        val binding: QuecSmartConfigVerifyResultBinding =
            QuecSmartConfigVerifyResultBinding.inflate(layoutInflater)
        binding.tvResult.text = text
        toast.view = binding.root
        toast.duration = Toast.LENGTH_LONG
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }


    /**
     * Reached only from the SSID picker's callback. The grid is cleared so that only started
     * devices appear as events arrive. The listener is registered before startConfig is called on
     * the service.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun startConfig(ssid: String, pwd: String) {
        log("startConfig ssid: $ssid")
        // Kept so that showResult can save the network after a success.
        ssidBean = SsidBean(ssid, pwd)
        ssidPicker?.dismiss()
        setVerifyingState(true)
        adapter.items.clear()
        adapter.notifyDataSetChanged()

        updateCountUi()
        configService.setDeviceConfigListener(configListener)
        // Uses the selection as it stands now. The grid is empty afterwards, so no add or remove
        // clicks can change it during setup.
        val devices = selectedItems.map { it.device.toQuecDeviceModel() }
        configService.startConfig(devices, ssid, pwd)
    }


    /**
     * Switches between selection mode and verifying mode. The right button is bound again each
     * time: in selection mode it opens the SSID picker, and while verifying it opens the skip
     * dialog.
     */
    private fun setVerifyingState(verifying: Boolean) {
        if (verifying) {
            binding.tvCancel.visibility = View.GONE
            binding.tvSelectCount.visibility = View.GONE
            binding.tvVerifyCount.visibility = View.VISIBLE
            binding.selectHint.visibility = View.INVISIBLE
            binding.tvRight.setText(R.string.quec_smart_config_skip)
            binding.tvRight.clickWithTrigger {
                showSkipDialog()
            }
        } else {
            binding.tvCancel.visibility = View.VISIBLE
            binding.tvSelectCount.visibility = View.VISIBLE
            binding.tvVerifyCount.visibility = View.GONE
            binding.selectHint.visibility = View.VISIBLE
            binding.tvRight.setText(R.string.quec_smart_config_verify)
            binding.tvRight.clickWithTrigger {
                showSsidPicker()
            }
            // While verifying, updateCountUi controls this view instead, showing it until the
            // first device starts.
            binding.emptyView.visibility = View.GONE
        }
    }

    /**
     * The text reports selected minus started devices, so 5 selected with 2 started gives 3.
     * Continue closes only this dialog, while cancel stops the whole setup.
     */
    private fun showSkipDialog() {
        val context = context ?: return
        val confirmDialog = ConfirmDialog(
            context,
            com.galrenex.basic.ui.R.style.quec_basic_ui_MyDialog
        )
        myDialog = confirmDialog
        confirmDialog.setTitle(getString(R.string.quec_reminder))
        confirmDialog.setContent(
            getString(R.string.quec_smart_config_skip_verify_hint)
                .format(selectedItems.size - configItems.size)
        )
        confirmDialog.setRight(
            getString(R.string.quec_smart_config_continue_verify),
            ColorUtil.getColor(com.galrenex.ui.config.R.color.M1)
        ) {
            onContinueVerify(confirmDialog)
        }
        confirmDialog.setLeft(
            getString(R.string.quec_cancel),
            ColorUtil.getColor(com.galrenex.ui.config.R.color.W1)
        ) {
            cancelAndDismiss()
        }
        confirmDialog.show()
    }

    /**
     * Clearing myDialog first means cleanupAndDismiss will not dismiss it a second time.
     */
    private fun onContinueVerify(dialog: ConfirmDialog) {
        myDialog = null
        dialog.dismiss()
    }

    /**
     * The picker is built once and reused. Its capability argument is ignored.
     */
    private fun showSsidPicker() {
        val activity = activity ?: return
        if (ssidPicker == null) {
            ssidPicker = WifiDataDialog(activity) { ssid, pwd, capabilties ->
                startConfig(ssid, pwd)
            }
        }
        ssidPicker!!.show()
    }

    /**
     * The right button is disabled and dimmed to 0.3 alpha while nothing is selected.
     */
    private fun updateSelectionUi() {
        binding.tvSelectCount.text =
            getString(R.string.quec_smart_config_verify_select, selectedItems.size).format()
        binding.tvRight.alpha = if (selectedItems.size > 0) 1f else 0.3f
        binding.tvRight.isEnabled = selectedItems.size > 0
    }

    private fun updateCountUi() {
        // Config events can arrive after the fragment is removed, and then no views are touched.
        if (!isAdded) return
        binding.tvVerifyCount.text =
            getString(R.string.quec_smart_config_verify_count).format(
                selectedItems.size,
                successCount
            )
        // The empty view stays visible until the first device starts.
        binding.emptyView.visibility =
            if (configItems.size > 0) View.GONE else View.VISIBLE
    }

    private fun setItemEndState(item: Item, success: Boolean) {
        log("setItemConfigEndState [${item.device.getDeviceKey()}] : $success")
        // A device that never entered configItems is neither counted nor redrawn.
        val index = configItems.indexOf(item).takeIf { it >= 0 } ?: return
        if (success) {
            successCount++
        }
        item.state = if (success) Item.State.SUCCESS else Item.State.FAIL
        adapter.notifyItemChanged(index)
        updateCountUi()
    }

    /**
     * Removes the listener before cancelling the service, then closes any open skip dialog and
     * finally this fragment. Every exit path goes through here.
     */
    private fun cleanupAndDismiss() {
        configService.removeDeviceConfigListener(configListener)
        configService.cancel()
        myDialog?.dismiss()
        dismiss()
    }

    companion object {
        /**
         * All log lines from this dialog share one fixed tag.
         */
        fun log(msg: String) {
            Logger.log("QuecDeviceNetConfigDialog", msg)
        }
    }
}
