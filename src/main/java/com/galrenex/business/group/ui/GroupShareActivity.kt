/*
 * Shows one group device's details and lets the user toggle its common-used flag or confirm the
 * dismiss action, all through GroupCreateViewModel's LiveData. initData parses the device JSON
 * from the intent and sets the gdid, and the gdid observer registered in observeData then calls
 * loadGroup. The loaded group fills the toolbar count, device name, switch and room label.
 * Toggling the switch stores the flag and calls updateCommonUsed, and a failed update puts the
 * switch back without firing its listener. Confirming the dialog calls requestShareCode, and any
 * success value posts AddDeviceEvent and closes the page.
 */
package com.galrenex.business.group.ui

import app.mainservice.MainServiceManager
import dialog.ConfirmDialog
import org.greenrobot.eventbus.EventBus

import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.galrenex.basic.common.entity.QuecDeviceModel
import com.galrenex.basic.common.utils.JsonUtils
import ui.toast.ToastUtils2
import com.galrenex.basic.common.utils.ViewClickUtils
import com.galrenex.basic.ui.R.style
import com.galrenex.business.family.api.model.FamilyDeviceModel
import com.galrenex.business.family.api.model.RoomModel
import com.galrenex.business.group.R
import com.galrenex.business.group.bean.GroupStatus
import com.galrenex.business.group.databinding.QuecGroupActivityGroupShareBinding
import com.galrenex.business.group.viewmodel.GroupCreateViewModel
import com.galrenex.business.smart.config.api.AddDeviceEvent
import com.galrenex.oem.config.utils.QuecDarkModeUtil
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity
import com.galrenex.ui.config.R.color

class GroupShareActivity : QuecBaseVMActivity<QuecGroupActivityGroupShareBinding, GroupCreateViewModel>() {
    /**
     * Created on the first tap and then reused, so later calls only rebind its buttons.
     */
    private var confirmDialog: ConfirmDialog? = null

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Shows a count of "0" until groupLiveData delivers the real device count.
        binding.toolbar.title = getString(R.string.quec_group_info, "0")
        if (QuecDarkModeUtil.isDarkMode(this)) {
            //黑暗模式
            binding.toolbar.setNavigationIcon(R.mipmap.quec_back_arrow_dark)
        } else {
            //其他模式
            binding.toolbar.setNavigationIcon(R.mipmap.quec_home_page_back_arrow)
        }
    }

    override fun inflateBinding(): QuecGroupActivityGroupShareBinding {
        return QuecGroupActivityGroupShareBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<GroupCreateViewModel> {
        return GroupCreateViewModel::class.java
    }


    /**
     * If the intent has no extras, nothing happens and the page stays open. Only a missing or
     * empty "device" string closes it.
     */
    fun loadDeviceFromIntent() {
        intent.extras?.let { extras ->
            val deviceJson = extras.getString("device")
            if (deviceJson.isNullOrEmpty()) {
                finish() // 参数无效直接结束页面
            } else {
                // 解析 JSON，并将解析结果传递给 ViewModel
                val model: FamilyDeviceModel? = JsonUtils.fromJson(deviceJson, FamilyDeviceModel::class.java)
                // Throws if the JSON does not parse. Setting the gdid starts loadGroup
                // through the observer in observeData.
                viewModel.gdidLiveData.value = model!!.gdid
                // postValue queues these to the main thread, whereas the gdid above is set
                // synchronously.
                viewModel.deviceLiveData.postValue(model)
                viewModel.selectionLiveData.postValue(GroupStatus.Loaded)
            }
        }
    }

    override fun observeData() {
        // LiveData also delivers an existing gdid when the observer becomes active, so a value set
        // before observation still starts loadGroup.
        viewModel.gdidLiveData.observe(this) {
            viewModel.loadGroup()
        }
        // Any success value, whatever its content, notifies listeners and ends the page.
        viewModel.successLiveData.observe(this) {
            val event = AddDeviceEvent()
            EventBus.getDefault().post(event)
            MainServiceManager.getInstance().onStop(this)
            finish()
        }
        viewModel.commonUsedResultLiveData.observe(this) {
            if (it) {
                val event = AddDeviceEvent()
                EventBus.getDefault().post(event)
                ToastUtils2.showToast(R.string.quec_group_edit_succ)
            } else {
                // The switch listener already stored the attempted value, so negating it restores
                // the old state. For example, if turning the switch on fails, the stored true
                // becomes false. setCheckedNoEvent keeps this from calling updateCommonUsed again,
                // and the !! throws if the flag was never set.
                binding.commonUsedSwitch.setCheckedNoEvent(viewModel.commonUsedLiveData.value!!.not())
                ToastUtils2.showToast(R.string.quec_group_edit_fail)
            }

        }
        viewModel.groupLiveData.observe(this) {
            // Builds the room from the group's frid and roomName and posts it, so the roomLiveData
            // observer renders the label.
            val roomModel = RoomModel()
            roomModel.frid = it.frid
            roomModel.roomName = it.roomName
            viewModel.roomLiveData.postValue(roomModel)
            binding.toolbar.title = getString(R.string.quec_group_info, it.groupDeviceDeviceNum.toString())
            binding.deviceNameText.text = it.deviceName
            binding.commonUsedSwitch.setCheckedNoEvent(it.isCommonUsed)
            binding.deviceNumText.text = getString(
                R.string.quec_group_device_num,
                it.groupDeviceDeviceNum.toString()
            )
        }
        viewModel.roomLiveData.observe(this) {
            val roomName = it.roomName
            // Null or empty room names show the "not set" string instead.
            binding.roomNameText.text = if (TextUtils.isEmpty(roomName)) getString(R.string.quec_not_set) else roomName
        }
    }

    override fun initData() {
        loadDeviceFromIntent()
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.commonUsedSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.commonUsedLiveData.postValue(isChecked)
        }
        //解除设备
        ViewClickUtils.setOnClick(
            view = binding.tvDismissGroup,
            callback = {
                showConfirmDialog()
            },
        )

        // Setting the value synchronously before updateCommonUsed lets the failure handler read
        // the attempted state when it reverts the switch.
        binding.commonUsedSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.commonUsedLiveData.value = isChecked
            viewModel.updateCommonUsed(isChecked)
        }
    }

    /**
     * 确认解除设备dialog
     */
    private fun showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = resources?.let {
                ConfirmDialog(this@GroupShareActivity, style.quec_basic_ui_MyDialog).setMessage(
                    getString(R.string.quec_group_confirm_remove_tip),
                    16,
                    it.getColor(color.W1), true
                )
            }
        }
        // Buttons are rebound on every call, so each showing points its actions at the current
        // dialog instance.
        resources?.let {
            confirmDialog?.setNegativeButton(getString(com.galrenex.basic.ui.R.string.quec_cancel), it.getColor(color.W3)){
                confirmDialog?.dismiss()
            }
        }
        confirmDialog?.setPositiveButton(
            getString(com.galrenex.ui.config.`R$string`.quec_key_confirm),
            getActivity().resources.getColor(color.M2)) {
            // The dialog is dismissed right after the request call, without waiting for its
            // outcome.
            viewModel.requestShareCode()
            confirmDialog?.dismiss()
        }
        confirmDialog?.show()

        confirmDialog?.setMode(1)
    }

}
