/*
 * Screen for creating a device group or renaming an existing one. When the launching intent
 * carries an "item" extra, its DeviceGroupData fills the name field, and confirming calls
 * editGroup with its dgid; otherwise confirming calls createGroup. The confirm button is dimmed
 * and disabled while the name is empty. The view model reports the outcome through createSuccess
 * and editSuccess. Each success shows a toast, passes a DeviceGroupUpdateEvent on and closes the
 * screen.
 */
package com.galrenex.business.device.group.ui.group

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import ui.toast.ToastUtils2
import com.galrenex.basic.common.utils.ViewClickUtils
import com.galrenex.business.device.group.R
import com.galrenex.business.device.group.api.bean.DeviceGroupUpdateEvent
import com.galrenex.business.device.group.databinding.QuecDeviceGroupActivityAddGroupBinding
import com.galrenex.business.device.group.model.DeviceGroupData
import com.galrenex.business.device.group.viewModel.GroupViewModel
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity
import wHGCBCqSHW.BLeJdnify9

/**
 * 描述 添加分组或编辑分组
 */
class AddUpdateGroupActivity : QuecBaseVMActivity<QuecDeviceGroupActivityAddGroupBinding, GroupViewModel>() {

    private var group: DeviceGroupData? = null
    private var isEditMode = false

    override fun inflateBinding(): QuecDeviceGroupActivityAddGroupBinding {
        return QuecDeviceGroupActivityAddGroupBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val title: String
        // The presence of the "item" extra alone selects edit mode and the edit title.
        if (intent.hasExtra("item")) {
            isEditMode = true
            group = intent.getSerializableExtra("item") as DeviceGroupData
            title = getString(R.string.quec_edit_group)
        } else {
            isEditMode = false
            title = getString(R.string.quec_add_group)
        }
        binding.titleBar.setBackListener { finish() }
        binding.titleBar.setCenterText(title)
        binding.titleBar.updateViews()
        // In add mode group is null, so the field starts empty.
        binding.etName.setText(group?.name)

        binding.etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs after every edit, so clearing the name disables confirm again; an alpha of 0.45
            // shows the disabled state.
            override fun afterTextChanged(s: Editable?) {
                if (binding.etName.text.toString().isNotEmpty()) {
                    binding.tvSure.alpha = 1.0f
                    binding.tvSure.isEnabled = true
                } else {
                    binding.tvSure.alpha = 0.45f
                    binding.tvSure.isEnabled = false
                }
            }
        })
        ViewClickUtils.setOnClick(binding.tvSure) {
            val name = binding.etName.text.toString()
            // An empty name shows a tip toast and nothing is sent.
            if (TextUtils.isEmpty(name)) {
                ToastUtils2.showToast(getString(R.string.quec_group_name_input_tip))
                return@setOnClick
            }
            // The choice follows group, not isEditMode; group is non-null only when the "item"
            // extra was read.
            if (group == null) {
                viewModel.createGroup(name)
            } else {
                viewModel.editGroup(group!!.dgid, name)
            }
        }
    }

    override fun initData() {
    }

    override fun observeData() {
        // Only true values act, and false leaves the screen open. The update event goes to
        // ftL2Lcaimk before finish().
        viewModel.createSuccess.observe(this) {
            if (it) {
                ToastUtils2.showToast(this, getString(R.string.quec_add_success))
                BLeJdnify9.BLeJdnify9().ftL2Lcaimk(DeviceGroupUpdateEvent())
                finish()
            }
        }
        viewModel.editSuccess.observe(this) {
            if (it) {
                ToastUtils2.showToast(this, getString(R.string.quec_change_success))
                BLeJdnify9.BLeJdnify9().ftL2Lcaimk(DeviceGroupUpdateEvent())
                finish()
            }
        }
    }

    /**
     * Tells the base activity which view model class to provide.
     */
    override fun getViewModelClass(): Class<GroupViewModel> {
        return GroupViewModel::class.java
    }
}
