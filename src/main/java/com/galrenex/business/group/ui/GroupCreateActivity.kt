/*
 * Runs a screen that either builds a new device group from a list of checked devices or shows and
 * edits an existing group, chosen by the edit type in the launching intent. initData calls
 * initViews, which wires the click handlers and uses three result launchers, and then
 * handleIntentExtras, which posts the mode to selectionLiveData (Idle to create, Loaded to edit)
 * along with either the checked list or the group's gdid. Observers in observeData copy
 * GroupCreateViewModel's LiveData into the views: device lists fill the four-column grid and the
 * room label, and selectionLiveData decides which action buttons show. Saving, renaming, the
 * common-used switch, room changes and dissolving all go through the ViewModel, and its result
 * LiveData drive the toasts, dialogs, BLeJdnify9 events and finish().
 */
package com.galrenex.business.group.ui

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import com.galrenex.basic.common.utils.JsonUtils
import ui.toast.ToastUtils2
import com.galrenex.basic.common.utils.setOnClick
import com.galrenex.basic.ui.popup.EditTextPopup
import com.galrenex.business.device.list.api.DeviceListApi
import com.galrenex.business.device.list.api.RefreshDeviceListEvent
import com.galrenex.business.device.list.api.model.DeviceModel
import com.galrenex.business.family.api.GroupSetRoomBean
import com.galrenex.business.family.api.GroupSetRoomContract
import com.galrenex.business.family.api.model.FamilyDeviceModel
import com.galrenex.business.family.api.model.RoomModel
import com.galrenex.business.group.R
import com.galrenex.business.group.adapter.DeviceGroupListAddAdapter
import com.galrenex.business.group.api.GroupNameChaneEvent
import com.galrenex.business.group.bean.GroupStatus
import com.galrenex.business.group.databinding.QuecGroupActivityGroupCreateBinding
import com.galrenex.business.group.viewmodel.GroupCreateViewModel
import com.galrenex.business.smart.config.api.AddDeviceEvent
import com.galrenex.oem.config.utils.QuecDarkModeUtil
import com.galrenex.sdk.group.bean.QuecGroupBasicInfoBean
import com.galrenex.sdk.group.bean.QuecGroupCreateBean
import com.galrenex.sdk.group.bean.QuecGroupCreateDeviceBean
import com.galrenex.sdk.group.bean.QuecGroupDeviceBean
import com.galrenex.sdk.group.bean.QuecGroupDeviceCheckBean
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity
import com.galrenex.ui.config.R.color
import com.galrenex.basic.ui.R as BasicUiR
import com.galrenex.ui.config.R as ConfigR
import dialog.ConfirmDialog
import family.FamilyManager
import logging.Logger
import router.FragmentRouter
import app.mainservice.MainServiceManager
import wHGCBCqSHW.BLeJdnify9

/**
 *  desc   : 创建群组
 *  desc   : 编辑群组
 */
class GroupCreateActivity :
    QuecBaseVMActivity<QuecGroupActivityGroupCreateBinding, GroupCreateViewModel>() {
    /**
     * Values read from the launching intent's extras in handleIntentExtras.
     */
    companion object {
        /**
         * 创建群组
         */
        internal const val TYPE_CREATE_GROUP = 1

        /**
         * 编辑群组
         */
        internal const val TYPE_EDIT_GROUP = 2

        /**
         * Holds a Serializable list of check beans in create mode, but a JSON string of a
         * FamilyDeviceModel in edit mode.
         */
        const val PARAM_KEY_DEVICE = "device"

        /**
         * Read with getInt, so a missing key gives 0, which matches neither type, and nothing is
         * posted.
         */
        const val PARAM_KEY_EDIT_TYPE = "editType"
    }

    /**
     * Built once on the first call to showCreateSuccessDialog, so its title keeps the name from
     * that first call; the buttons are rebound on each call.
     */
    var successDialog: ConfirmDialog? = null
        private set

    //删除群组对话框
    var deleteDialog: ConfirmDialog? = null
        /**
         * Created on first use, with the button colours and actions reattached each time it is
         * shown.
         */
        private set

    //退出群组对话框
    var exitDialog: ConfirmDialog? = null
        private set

    /**
     * Receives at most eight devices, through updateDeviceAdapter.
     */
    val deviceAdapter by lazy { DeviceGroupListAddAdapter() }

    //已经选择的设备列表
    private val selectedDevices = ArrayList<QuecGroupDeviceBean>()

    //用来启动创建群版的结果的Laccher
    private val createByListLauncher = registerForActivityResult(
        CreateGroupByEditListContract(),
    ) { result: List<QuecGroupDeviceCheckBean?>? ->
        if (result == null || result.isEmpty()) {
            // A null or empty result leaves the current checked list as it is.
            return@registerForActivityResult
        }
        // Posting fires the checkedDeviceList observer, which recomputes the room, grid, device
        // count and title.
        viewModel.checkedDeviceList.postValue(result as MutableList<QuecGroupDeviceCheckBean>)
    }

    //启动编辑群组
    private val editGroupLauncher = registerForActivityResult(
        EditGroupWithEditListContract(),
    ) { result: Int? ->
        if (result != null && result == Activity.RESULT_OK) {
            // The group is reloaded only on RESULT_OK; any other result keeps the group already
            // shown.
            viewModel.loadGroup()
        }
    }

    //启动设置房间的Launcher
    private val setRoomLauncher = registerForActivityResult(
        GroupSetRoomContract(),
    ) { result: RoomModel? ->
        if (result != null && !result.frid.isNullOrEmpty()) {
            // A room without an frid is ignored; otherwise assignRoom applies it.
            viewModel.assignRoom(result)
        }
    }

    override fun inflateBinding(): QuecGroupActivityGroupCreateBinding {
        return QuecGroupActivityGroupCreateBinding.inflate(layoutInflater)
    }

    /**
     * Binds the theme-dependent colours, the grid and every click handler; it must run before
     * handleIntentExtras, which sets the toolbar title.
     */
    private fun initViews() {
        if (QuecDarkModeUtil.isDarkMode(this)) {
            binding.toolbar.setNavigationIcon(R.mipmap.quec_back_arrow_dark)
            // The dismiss text uses colour M4 in dark mode and M2 otherwise, the same pair the
            // dialogs use for their confirm buttons.
            resources?.getColor(color.M4)
                ?.let { binding.tvDismissGroup.setTextColor(it) }
        } else {
            binding.toolbar.setNavigationIcon(R.mipmap.quec_home_page_back_arrow)
            resources?.getColor(color.M2)
                ?.let { binding.tvDismissGroup.setTextColor(it) }
        }
        //初始设备添加适配器
        binding.recyclerView.apply {
            // Four columns, so the eight-device cap fills at most two rows.
            layoutManager = GridLayoutManager(this@GroupCreateActivity, 4)
            adapter = deviceAdapter
        }
        setSupportActionBar(binding.toolbar)
        //群版分享管理
        binding.clShareManager.setOnClick {
            ToastUtils2.showToast("this will go somewhere")
        }
        // The save button shows only in Idle mode; it builds a create request from the device and
        // product keys of every checked device.
        binding.tvSave.setOnClick {
            val bean = QuecGroupCreateBean()
            val list = arrayListOf<QuecGroupCreateDeviceBean>()
            viewModel.checkedDeviceList.value?.forEach {
                val deviceBean = QuecGroupCreateDeviceBean()
                deviceBean.deviceKey = it.deviceKey
                deviceBean.productKey = it.productKey
                list.add(deviceBean)
            }
            //设置家庭ID
            bean.fid = FamilyManager.currentFamilyId()
            //设置房间ID
            viewModel.roomLiveData.value?.let { bean.frid = it.frid }
            //设置群组名称
            bean.groupDeviceName =
                if (viewModel.pendingGroupName.isNullOrEmpty()) "" else viewModel.pendingGroupName
            //设置常用
            bean.setCommonUsed(viewModel.commonUsedLiveData.value ?: true)
            // The common-used flag falls back to true when the switch has never posted a value.
            bean.deviceList = list
            // The outcome arrives later through createResultLiveData and
            // createResultStatusLiveData.
            viewModel.createGroup(bean)
        }
        //编辑群组名字
        binding.clEditName.setOnClick {
            // The editor starts with the name currently shown in the label.
            showNameEditor(binding.tvGroupName.text.toString())
        }
        //群版分享管理
        binding.clShareManager.setOnClick {
            // Requires groupLiveData to hold a group; this row is visible only in Loaded mode.
            val family = viewModel.groupLiveData.value!!
            val obtain = Bundle()
            obtain.putString("deviceName", family.deviceName)
            obtain.putString("gdid", family.gdid)
            // Opens the "device_share_activity" route with the group's deviceName and gdid.
            FragmentRouter.getInstance()
                .navigate(this, "device_share_activity", obtain)
        }
        //编辑群版设备列表
        binding.clGroupDeviceCreate.setOnClick {
            // In Idle mode the current checked list goes to the create-list contract; otherwise
            // the loaded group goes to the edit contract.
            if (viewModel.selectionLiveData.value == GroupStatus.Idle) {
                createByListLauncher.launch(viewModel.checkedDeviceList.value)
            } else {
                editGroupLauncher.launch(viewModel.groupLiveData.value)
            }
        }
        // In Loaded mode the commonUsedLiveData observer sends the change at once; in Idle mode
        // the value is only read when saving.
        binding.switchCommonUsed.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            viewModel.commonUsedLiveData.postValue(
                isChecked,
            )
        }
        //设置房间
        binding.clRoomName.setOnClick {
            // The current room must be set, because of the !! on roomLiveData.value.
            val bean = GroupSetRoomBean()
            bean.roomModel = viewModel.roomLiveData.value!!
            if (viewModel.selectionLiveData.value != GroupStatus.Idle) {
                // A device model is attached only outside Idle mode, and deviceLiveData must be
                // set by then.
                bean.deviceModel = viewModel.deviceLiveData.value!!
            }
            setRoomLauncher.launch(bean)
        }
        //解散群组
        binding.tvDismissGroup.setOnClick {
            showDeleteDialog()
        }
        //Toolbar后退按钮
        binding.toolbar.setNavigationOnClickListener {
            // Same rule as onBackPressed: leaving during creation asks first, while edit mode
            // closes at once.
            if (viewModel.selectionLiveData.value == GroupStatus.Idle) {
                showExitDialog()
            } else {
                finish()
            }
        }
    }

    /**
     * A new dialog is built on each call; the dialog type and hidden title are applied after
     * show().
     */
    private fun showFailureDialog(msg: String) {
        val dialog = ConfirmDialog(this)
        dialog.setTitle("")
        dialog.setMessage(msg)
        dialog.setConfirmButton(
            getString(com.galrenex.ui.config.`R$string`.quec_key_confirm)
        ) { dialog.dismiss() }
        dialog.show()
        dialog.setDialogType(1)
        dialog.setTitleVisibility(View.GONE)
    }

    /**
     * The dialog is built once, but its buttons are rebound on each call, so the confirm colour
     * follows the current dark-mode state.
     */
    private fun showExitDialog() {
        val id: Int =
            if (QuecDarkModeUtil.isDarkMode(this)) color.M4 else color.M2
        if (exitDialog == null) {
            exitDialog = ConfirmDialog(this, BasicUiR.style.quec_basic_ui_MyDialog)
                .setTitle(getString(R.string.quec_group_exit_tip_title))
                .setMessage(getString(R.string.quec_group_exit_tip_msg))
        }
        resources?.getColor(id)?.let {
            exitDialog?.setConfirmButtonWithColor(
                getString(com.galrenex.ui.config.`R$string`.quec_exit), it,
            ) {
                exitDialog?.dismiss()
                // Confirming closes the screen without saving anything.
                finish()
            }
        }
        exitDialog?.setCancelButton(
            getString(com.galrenex.ui.config.`R$string`.quec_cancel),
        ) { exitDialog?.dismiss() }
        exitDialog?.show()
    }

    //显示Deleted Dialog
    private fun showDeleteDialog() {
        // Built only once, with the tip message drawn in colour W1 at size 16.
        if (deleteDialog == null) {
            deleteDialog = resources?.getColor(color.W1)?.let {
                ConfirmDialog(
                    this@GroupCreateActivity,
                    BasicUiR.style.quec_basic_ui_MyDialog,
                )
                    .setMessageStyled(
                        getString(R.string.quec_group_confirm_delete_tip),
                        16,
                        it,
                        true,
                    )
            }
        }
        // The cancel button uses colour W3 and only dismisses.
        resources?.getColor(color.W3)?.let {
            deleteDialog?.setCancelButtonWithColor(
                getString(BasicUiR.string.quec_cancel), it,
            ) { deleteDialog?.dismiss() }
        }
        val id: Int =
            if (QuecDarkModeUtil.isDarkMode(this)) color.M4 else color.M2
        resources?.getColor(id)?.let {
            deleteDialog?.setConfirmButtonWithColor(
                getString(com.galrenex.ui.config.`R$string`.quec_key_confirm),
                it,
            ) {
                // dissolveGroup runs before dismiss; closing the screen is left to the
                // successLiveData observer.
                viewModel.dissolveGroup()
                deleteDialog?.dismiss()
            }
        }
        deleteDialog?.show()
        deleteDialog?.setDialogType(1)
    }

    /**
     * Empty input shows a toast only in Loaded mode and is silently dropped in Idle. Non-empty
     * input updates the label and pendingGroupName, then saveGroupInfo, which sends it only in
     * Loaded mode; in Idle the name waits for the save button.
     */
    private fun showNameEditor(name: String) {
        val popup = EditTextPopup(this).setTitle(getString(R.string.quec_group_title))
            .setContent(name)
            .setHint(getString(R.string.quec_group_name_input))
        popup.showPopupWindow()
        popup.setEditTextListener { editText ->
            popup.dismiss()
            if (TextUtils.isEmpty(editText)) {
                if (viewModel.selectionLiveData.value == GroupStatus.Loaded) {
                    ToastUtils2.showToast(R.string.quec_group_name_cannot_be_empty)
                }
            } else {
                binding.tvGroupName.text = editText
                viewModel.pendingGroupName = editText
                saveGroupInfo()
            }
        }
    }

    //展示群版操作
    private fun showCreateSuccessDialog(name: String) {
        // Names longer than eight characters are cut, e.g. "LivingRoomLights" (16) becomes
        // "LivingRo..."; this happens only when the dialog is first built.
        var deviceName = name
        if (successDialog == null) {
            //如果名字过长
            if (deviceName.length > 8) {
                deviceName = deviceName.substring(0, 8)
                deviceName += "..."
            }
            successDialog = ConfirmDialog(this, BasicUiR.style.quec_basic_ui_MyDialog)
                .setTitle(deviceName + getString(R.string.quec_group_create_succ))
                .setMessage(getString(R.string.quec_create_group_then_control))
        }

        // "Next time" hands an AddDeviceEvent to BLeJdnify9().ftL2Lcaimk, then closes the screen
        // without opening the group.
        resources?.getColor(color.W3)?.let {
            successDialog?.setCancelButtonWithColor(
                getString(R.string.quec_group_next_time),
                it,
            ) {
                successDialog?.dismiss()
                //通知更新设备列表
                BLeJdnify9.BLeJdnify9().ftL2Lcaimk(
                    AddDeviceEvent(),
                )
                finish()
            }
        }

        // "Try it now" sends the same event, opens the detail page when the create result carries
        // groupDeviceInfo, and closes the screen either way.
        successDialog?.setConfirmButton(
            getString(R.string.quec_group_try_it_now),
        ) {
            //通知更新设备列表
            BLeJdnify9.BLeJdnify9().ftL2Lcaimk(
                AddDeviceEvent(),
            )
            val groupDeviceInfo =
                viewModel.createResultLiveData.value?.data?.groupDeviceInfo
            //若返回deviceInfo为空,则不跳转控制页面
            if (groupDeviceInfo == null) {
                Logger.e("GroupCreateActivity", "device info is null!")
            } else {
                DeviceListApi
                    .getInstance()
                    .openDetail(
                        this,
                        DeviceModel.transform(groupDeviceInfo),
                    )
            }
            successDialog?.dismiss()
            finish()
        }
        successDialog?.show()
    }

    //更新设备列表
    private fun updateDeviceAdapter(checkList: List<QuecGroupDeviceBean>) {
        // The shared list is cleared and refilled on each call; the size check comes after the
        // add, so 12 devices show 8 and exactly 8 show 8.
        selectedDevices.clear()

        //最多展示八个设备
        for (bean in checkList) {
            selectedDevices.add(bean)
            if (selectedDevices.size >= 8) {
                break
            }
        }
        deviceAdapter.setList(selectedDevices)
    }

    //更新房间号
    private fun updateRoomFromDevices(checkList: List<QuecGroupDeviceCheckBean>) {
        // The first device with an frid sets the room; any later device with a different non-null
        // frid resets it to an empty RoomModel. For frids [null, A, A] the room is A; for [A, B]
        // it is empty, which the room observer shows as "not set". Devices without an frid are
        // skipped.
        var group: RoomModel = RoomModel()
        for (bean in checkList) {
            if (bean.frid != null && group.frid == null) {
                group.roomName = bean.roomName
                group.frid = bean.frid
            } else if (bean.frid != null && bean.frid != group.frid) {
                group = RoomModel()
                break
            }
        }
        viewModel.roomLiveData.postValue(group)
    }

    /**
     * Without extras nothing is posted, and selectionLiveData keeps its default.
     */
    private fun handleIntentExtras() {
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            //编辑类型
            val editType = bundle.getInt(PARAM_KEY_EDIT_TYPE)
            if (editType == TYPE_CREATE_GROUP) {
                // In create mode the extra must be a list of QuecGroupDeviceCheckBean.
                val checkList = bundle.getSerializable(
                    PARAM_KEY_DEVICE,
                ) as MutableList<QuecGroupDeviceCheckBean>
                viewModel.checkedDeviceList.postValue(checkList)
                // Both branches give the checked count, so an empty list shows 0. The title is set
                // here directly because posted values reach observers only later.
                binding.toolbar.title = if (checkList.isEmpty()) {
                    getString(R.string.quec_create_group_device_num, "0")
                } else {
                    getString(
                        R.string.quec_create_group_device_num,
                        checkList.size.toString(),
                    )
                }
                viewModel.selectionLiveData.postValue(GroupStatus.Idle)
            } else if (editType == TYPE_EDIT_GROUP) {
                //支持非法参数,或者没有传入device参数
                val deviceStr = bundle.getString(PARAM_KEY_DEVICE)
                // A missing or unparsable JSON string leaves groupDevice null, so no gdid is
                // posted and no group is loaded.
                var groupDevice: FamilyDeviceModel? = null
                if (deviceStr != null) {
                    groupDevice =
                        JsonUtils.fromJson(deviceStr, FamilyDeviceModel::class.java)
                }
                if (groupDevice != null) {
                    // Posting the gdid triggers the gdid observer, which calls loadGroup()
                    // to load the group.
                    viewModel.gdidLiveData.postValue(groupDevice.gdid)
                    (viewModel.deviceLiveData as MutableLiveData<FamilyDeviceModel>).postValue(groupDevice)
                }
                // Loaded is posted even when no group device could be read.
                viewModel.selectionLiveData.postValue(GroupStatus.Loaded)
            }
        }
    }

    //保存群组信息
    fun saveGroupInfo() {
        // Only sends in Loaded mode. Room, family and common-used come from the loaded group, the
        // name comes from pendingGroupName, and the gdid from gdidLiveData; the result comes back
        // through infoLiveData or updatedInfoLiveData.
        if (viewModel.selectionLiveData.value == GroupStatus.Loaded) {
            val info = QuecGroupBasicInfoBean()
            info.frid = viewModel.groupLiveData.value?.frid ?: ""
            info.fid = viewModel.groupLiveData.value?.fid ?: ""
            info.setCommonUsed(viewModel.groupLiveData.value?.isCommonUsed ?: false)
            info.gdid = viewModel.gdidLiveData.value
            info.groupDeviceName = viewModel.pendingGroupName
            viewModel.updateGroupInfo(info)
        }
    }

    /**
     * Mirrors the toolbar back arrow: Idle asks before leaving.
     */
    override fun onBackPressed() {
        if (viewModel.selectionLiveData.value == GroupStatus.Idle) {
            showExitDialog()
        } else {
            super.onBackPressed()
        }
    }

    override fun getViewModelClass(): Class<GroupCreateViewModel> {
        return GroupCreateViewModel::class.java
    }

    //订阅ViewModel的数据
    override fun observeData() {
        //观察群版设备列表
        viewModel.checkedDeviceList.observe(this) { checkList ->
            updateRoomFromDevices(checkList)
            // In create mode the room is derived from the checked devices, then the grid is
            // refilled.
            updateDeviceAdapter(checkList)
            // The count label is blank for an empty list.
            binding.tvDeviceNum.text =
                if (checkList.isEmpty()) {
                    ""
                } else {
                    getString(R.string.quec_group_device_num, checkList.size.toString())
                }
            //创建群组时更新标题
            if (viewModel.selectionLiveData.value == GroupStatus.Idle) {
                binding.toolbar.title = if (checkList.isEmpty()) {
                    getString(R.string.quec_create_group_device_num, "0")
                } else {
                    getString(
                        R.string.quec_create_group_device_num,
                        checkList.size.toString(),
                    )
                }
            }
        }

        //观察编辑时的KeyWord
        viewModel.gdidLiveData.observe(this) { viewModel.loadGroup() }
        //获取群组信息
        viewModel.groupLiveData.observe(this) { data ->
            updateDeviceAdapter(data.deviceList)
            // For a loaded group the room comes from the group itself, replacing any room derived
            // from the devices.
            val bean = RoomModel()
            bean.frid = data.frid
            bean.roomName = data.roomName
            //把房间通道通知出去
            viewModel.roomLiveData.postValue(bean)
            //设备数
            binding.toolbar.title = getString(
                R.string.quec_group_info,
                data.groupDeviceDeviceNum.toString(),
            )
            //展示设备数
            binding.tvDeviceNum.text = getString(
                R.string.quec_group_device_num,
                data.groupDeviceDeviceNum.toString(),
            )
            // The title and count label use groupDeviceDeviceNum, while the grid shows at most
            // eight of the devices.
            binding.tvGroupName.text = data.deviceName
            binding.switchCommonUsed.setCheckedNoEvent(data.isCommonUsed)
        }
        //房间信息
        viewModel.roomLiveData.observe(this) { room: RoomModel ->
            var roomName = room.roomName
            // A missing room name is shown as the "not set" text.
            if (TextUtils.isEmpty(roomName)) {
                roomName = getString(R.string.quec_not_set)
            }
            binding.tvRoomName.text = roomName
        }
        //常用状态变化
        viewModel.commonUsedLiveData.observe(this) { checked: Boolean ->
            if (viewModel.selectionLiveData.value == GroupStatus.Loaded) {
                // Changes are sent only in Loaded mode; in Idle mode the value waits for the save
                // button.
                viewModel.updateCommonUsed(checked)
            }
        }
        //更新常用状态
        viewModel.commonUsedResultLiveData.observe(this) { isSuccess: Boolean ->
            if (isSuccess) {
                //通知刷新设备列表页
                BLeJdnify9.BLeJdnify9().ftL2Lcaimk(
                    AddDeviceEvent(),
                )
                //成功提示
                ToastUtils2.showToast(R.string.quec_group_edit_succ)
            } else {
                //失败回滚修改
                val checked = !viewModel.commonUsedLiveData.value!!
                // On failure the switch shows the opposite of commonUsedLiveData's value, but
                // commonUsedLiveData itself keeps the failed value.
                binding.switchCommonUsed.setCheckedNoEvent(checked)
                //失败提示
                ToastUtils2.showToast(R.string.quec_group_edit_fail)
            }
        }

        //观察当前的群版状态
        viewModel.selectionLiveData.observe(this) { groupStatus ->
            if (groupStatus == GroupStatus.Idle) {
                // Create mode shows save and hides sharing and dismiss.
                binding.clShareManager.setVisibility(View.GONE)
                binding.tvSave.setVisibility(View.VISIBLE)
                binding.tvDismissGroup.setVisibility(View.GONE)
            } else if (groupStatus == GroupStatus.Loaded) {
                // Edit mode shows sharing and dismiss and hides save.
                binding.clShareManager.setVisibility(View.VISIBLE)
                binding.tvSave.setVisibility(View.GONE)
                binding.tvDismissGroup.setVisibility(View.VISIBLE)
            }
        }

        //通知更新群版信息
        viewModel.infoLiveData.observe(this) { info: QuecGroupBasicInfoBean ->
            //通知刷新设备列表
            BLeJdnify9.BLeJdnify9().ftL2Lcaimk(
                RefreshDeviceListEvent(),
            )
            //通知群组名称变化
            BLeJdnify9.BLeJdnify9().ftL2Lcaimk(
                GroupNameChaneEvent(info.groupDeviceName),
            )
            // A successful info update sends a refresh event and a name-change event carrying the
            // new name.
            ToastUtils2.showToast(R.string.quec_group_edit_succ)
        }
        viewModel.updatedInfoLiveData.observe(this) {
            // Any value emitted here shows the failure toast.
            ToastUtils2.showToast(R.string.quec_group_edit_fail)
        }

        //观察创建群组的状态
        viewModel.createResultStatusLiveData.observe(
            this,
        ) { status -> ToastUtils2.showToast(status.msg) }
        //观察创建群组的结果
        viewModel.createResultLiveData.observe(this) { result ->
            if (result.isSuccess) {
                //失败列表为空
                if (result.data!!.failList.isNullOrEmpty() && result.data!!.groupDeviceInfo != null) {
                    //显示创建成功
                    val deviceName =
                        result.data!!.groupDeviceInfo.deviceName
                    // The success dialog needs an empty fail list and a non-null groupDeviceInfo;
                    // otherwise the failure dialog lists the failed devices.
                    showCreateSuccessDialog(deviceName)
                } else {
                    //失败的设备列表
                    val builder = StringBuilder()
                    // Each entry is "name:msg", with newlines only between entries, e.g.
                    // "Lamp:offline\nFan:busy". An empty fail list gives an empty message.
                    for ((i, bean) in result.data!!
                        .failList.withIndex()) {
                        val msg = bean.deviceName + ":" + bean.msg
                        builder.append(msg)
                        if (i < result.data!!.failList!!.size - 1) {
                            builder.append("\n")
                        }
                    }
                    val failMsg = builder.toString()
                    showFailureDialog(failMsg)
                }
            }
        }

        //创建群版, 查询群版信息
        viewModel.deviceLiveData.observe(this) { family: FamilyDeviceModel? ->
            if (FamilyManager.currentMember().memberRole == 3) {
                // For a member whose memberRole is 3, sharing and dismiss are hidden; this runs
                // from the view's queue, after the current callback returns.
                binding.tvDismissGroup.post {
                    binding.tvDismissGroup.visibility = View.GONE
                    binding.clShareManager.visibility = View.GONE
                }
                // The name, room and device rows are disabled, and their hint text and arrows are
                // hidden.
                binding.clRoomName.isEnabled = false
                binding.clEditName.isEnabled = false

                binding.tvNameHint.visibility = View.GONE
                binding.ivNameArrow.visibility = View.GONE

                binding.ivRoomArrow.visibility = View.GONE
                binding.tvRoomHint.visibility = View.GONE

                //群版设备
                binding.clGroupDeviceCreate.isEnabled = false
            }
        }
        //观察删除群组的结果
        viewModel.successLiveData.observe(this) {
            //通知更新群组列表
            BLeJdnify9.BLeJdnify9().ftL2Lcaimk(
                AddDeviceEvent(),
            )

            // After the group is dissolved and the event is sent, MainServiceManager.onStop runs
            // and then the screen closes.
            MainServiceManager.getInstance().onStop(this)
            finish()
        }
    }

    //初始化数据
    override fun initData() {
        // initViews runs first, so the toolbar is already the action bar when handleIntentExtras
        // sets its title.
        initViews()
        handleIntentExtras()
    }
}
