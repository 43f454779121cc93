/*
 * Screen for editing which devices belong to a group, showing selected devices and addable devices
 * as two counted sections of one RecyclerView. The intent's editType seeds the view model for
 * create, edit or gdid-based use. Observers registered in observeData turn the view model's
 * selected list into commonList and each loaded page of candidates into addableList, then rebuild
 * the flat adapterItems. Row clicks move a bean between the two lists and write the change back
 * into the view model's LiveData, so the observers redraw the screen. Save returns the selection
 * as a result, hands it to the group service, or asks the view model to update the group,
 * depending on status and commonUsed.
 */
package com.galrenex.business.group.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.galrenex.basic.common.utils.JsonUtils
import ui.toast.ToastUtils2
import com.galrenex.basic.common.utils.ViewClickUtils
import com.galrenex.business.family.api.model.FamilyDeviceModel
import com.galrenex.business.group.R
import com.galrenex.business.group.adapter.DeviceGroupMultiAdapter
import com.galrenex.business.group.bean.GroupAddableBean
import com.galrenex.business.group.bean.GroupNumTitleBean
import com.galrenex.business.group.bean.GroupStatus
import com.galrenex.business.group.databinding.QuecGroupActivityGroupEditBinding
import com.galrenex.business.group.viewmodel.GroupEditViewModel
import com.galrenex.oem.config.utils.QuecDarkModeUtil
import com.galrenex.sdk.group.bean.QuecGroupBean
import com.galrenex.sdk.group.bean.QuecGroupCreateResultBean
import com.galrenex.sdk.group.bean.QuecGroupDeviceBean
import com.galrenex.sdk.group.bean.QuecGroupDeviceCheckBean
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity
import constants.AppConstants
import app.group.GroupDeviceApi
import logging.Logger
import loading.LoadingUtil
import service.ServiceFactory
import java.io.Serializable

/**
 * 群组设备编辑列表
 */
class GroupEditListActivity :
    QuecBaseVMActivity<QuecGroupActivityGroupEditBinding, GroupEditViewModel>() {

    /**
     * commonList holds rows for selected devices and addableList holds candidate rows;
     * adapterItems is the flat list the adapter shows, rebuilt by refreshAdapter from both.
     */
    val commonList = mutableListOf<GroupAddableBean>()  //常用列表
    val addableList = mutableListOf<GroupAddableBean>() //可添加列表
    val adapterItems = mutableListOf<Any>()

    /**
     * Moves a row from the addable section into the selected one: it appends the device to
     * deviceListLiveData, which triggers onDevicesLoaded, and removes it from the addable LiveData
     * list before rebuilding the addable rows. The addable LiveData must already hold a list.
     */
    val onRemoveClick: (GroupAddableBean) -> Unit = {
        it.canAdd = !it.canAdd
        addableList.remove(it)
        commonList.add(it)

        val value = viewModel.deviceListLiveData.value?: mutableListOf()
        value.add(it.checkBean)
        viewModel.deviceListLiveData.postValue(value)


        val addableDevices = viewModel.deviceListAddableLiveData.value!!
        addableDevices.remove(it.checkBean)
        updateAddable(addableDevices)
    }

    /**
     * Reverse of onRemoveClick: the row goes back to addableList and its device is appended to the
     * addable LiveData list, so updateAddable keeps it because it matches an entry in addableList.
     * deviceListLiveData must already hold a list.
     */
    val onAddClick: (GroupAddableBean) -> Unit = {
        it.canAdd = !it.canAdd
        addableList.add(it)
        commonList.remove(it)

        val value = viewModel.deviceListLiveData.value!!
        value.remove(it.checkBean)
        viewModel.deviceListLiveData.postValue(value)

        val addableDevices = viewModel.deviceListAddableLiveData.value!!
        addableDevices.add(it.checkBean)
        updateAddable(addableDevices)
    }

    /**
     * Lazy, so the click lambdas and adapterItems are initialised before the adapter captures
     * them; the adapter receives the same adapterItems list that refreshAdapter fills.
     */
    val adapter by lazy {
        DeviceGroupMultiAdapter(onRemoveClick, onAddClick, adapterItems)
    }

    override fun inflateBinding(): QuecGroupActivityGroupEditBinding {
        return QuecGroupActivityGroupEditBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<GroupEditViewModel> {
        return GroupEditViewModel::class.java
    }

    /**
     * The intent seeds view model state and button visibility before the list and click handlers
     * are wired.
     */
    override fun initData() {
        handleIntent()
        setupViews()
    }

    /**
     * Empty sections get no header. With 2 selected and 3 addable devices the list is header "2"
     * (false), 2 rows, header "3" (true), 3 rows: 7 items.
     */
    fun refreshAdapter() {
        adapterItems.clear()
        if (commonList.size > 0) {
            adapterItems.add(GroupNumTitleBean(commonList.size.toString(), false))
            adapterItems.addAll(commonList)
        }
        if (addableList.size > 0) {
            adapterItems.add(GroupNumTitleBean(addableList.size.toString(), true))
            adapterItems.addAll(addableList)
        }
        adapter.setList(adapterItems)
    }

    /**
     * 返回物理感应键实现
     */
    override fun onBackPressed() {
        // finishWithResult runs first so any result is set before the activity finishes.
        finishWithResult()
        super.onBackPressed()
    }

    private fun finishWithResult() {
        // Only in Idle status with commonUsed (the "resultNeed" extra) is the selection returned
        // as RESULT_OK; in every other case the activity finishes with no result set.
        if (viewModel.statusLiveData.value == GroupStatus.Idle) {
            if (viewModel.commonUsed) {
                val intent = Intent()
                intent.putExtra("result", viewModel.deviceListLiveData.value as Serializable)
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
        } else {
            finish()
        }
    }

    /**
     * When addableList is empty, every given device becomes a row; otherwise only given devices
     * whose deviceKey and productKey match an existing row are kept, as fresh beans. With rows A
     * and B and input A, B, C, the result is A and B; C is dropped.
     */
    fun updateAddable(deviceCheckBeanList: List<QuecGroupDeviceBean>) {
        if (viewModel.pageNum == 0) {
            addableList.clear()
        }
        val data = mutableListOf<GroupAddableBean>()
        if (addableList.size == 0) {
            deviceCheckBeanList.forEach {
                data.add(GroupAddableBean(it, true))
            }
        } else {
            deviceCheckBeanList.forEach { itData ->
                addableList.forEach { itList ->
                    if (itData.deviceKey == itList.checkBean.deviceKey && itData.productKey == itList.checkBean.productKey) {
                        data.add(GroupAddableBean(itData, true))
                    }
                }
            }
        }
        addableList.clear()
        addableList.addAll(data)
        refreshAdapter()
    }

    /**
     * gdidLiveData is set only in mode 3; it starts loading the group, whose result arrives
     * through groupLiveData.
     */
    override fun observeData() {
        viewModel.groupLiveData.observe(this) { groupInfo ->
            onGroupLoaded(groupInfo)
        }

        viewModel.deviceListLiveData.observe(this) { devices ->
            onDevicesLoaded(devices)
        }

        viewModel.errorLiveData.observe(this) { isError ->
            onErrorChanged(isError)
        }

        viewModel.hasMoreLiveData.observe(this) {
            onHasMore(it)
        }
        viewModel.deviceListAddableLiveData.observe(this) {
            onAddableLoaded(it)
        }
        viewModel.statusLiveData.observe(this) { status ->
            onStatusChanged(status)
        }
        viewModel.gdidLiveData.observe(this) {
            viewModel.loadGroup()
        }
        viewModel.createResultLiveData.observe(this) { createResultBean ->
            onCreateResult(createResultBean)
        }
    }

    /**
     * Replaces the addable rows with this page, dropping devices already selected (same deviceKey
     * and productKey). If the server returns A, B, C and B is selected, the addable rows become A
     * and C.
     */
    private fun onAddableLoaded(list: List<QuecGroupDeviceBean>) {
        LoadingUtil.hide(binding.refreshLayout)
        if (viewModel.pageNum == 1) {
            addableList.clear()
            if (commonList.size > 0) {

            }
        }
        val data = mutableListOf<GroupAddableBean>()
        list.forEach { itServer ->
            val exist = commonList.any {
                it.checkBean.deviceKey == itServer.deviceKey && it.checkBean.productKey == itServer.productKey
            }
            if (!exist) {
                data.add(GroupAddableBean(itServer, true))
            }
        }
        addableList.clear()
        addableList.addAll(data)
        refreshAdapter()
    }

    /**
     * In Idle status, one device or none in viewModel.deviceList shows the "select devices"
     * prompt; any other case shows the group device text.
     */
    private fun onStatusChanged(status: GroupStatus) {
        if (status == GroupStatus.Idle) {
            if (viewModel.deviceList.size <= 1) {
                binding.tipText.text = getString(R.string.quec_select_group_device)
            } else {
                binding.tipText.text = getString(R.string.quec_group_device)
            }
        } else {
            binding.tipText.text = getString(R.string.quec_group_device)
        }
    }

    /**
     * Without extras nothing is seeded. editType 1 creates, 2 edits an existing group and 3 loads
     * a group by gdid.
     */
    private fun handleIntent() {
        val bundle = intent.extras ?: return
        val editType = bundle.getInt("editType")
        when (editType) {
            1 -> {   //新建
                // as? yields null when the extra is not a list, so the selection stays unset.
                val deviceList = bundle.getSerializable("device") as? MutableList<QuecGroupDeviceBean>
                if (deviceList != null) {
                    viewModel.deviceListLiveData.value = deviceList
                    // selectedDevicesLiveData gets its own list object, so later adds and removes
                    // on deviceListLiveData's list do not change it.
                    val tempList = mutableListOf<QuecGroupDeviceBean>()
                    tempList.addAll(deviceList)
                    viewModel.selectedDevicesLiveData.value = tempList //复制一份选中设备
                    viewModel.deviceList.addAll(deviceList)
                }
                viewModel.commonUsed = bundle.getBoolean("resultNeed", false)
                viewModel.statusLiveData.value = GroupStatus.Idle
            }

            2 -> {  //编辑
                // Loaded status makes Save call updateGroup instead of returning or adding
                // devices.
                val groupBean = bundle.getSerializable("device") as QuecGroupBean?
                Logger.d("edit-device-json=${Gson().toJson(groupBean)}")
                if (groupBean != null) {
                    viewModel.groupLiveData.postValue(groupBean)
                }
                binding.tvCancel.visibility = View.GONE
                binding.tvBack.visibility = View.VISIBLE
                viewModel.statusLiveData.value = GroupStatus.Loaded
            }

            3 -> {  //用来控制区分
                val gdid = bundle.getString("gdid")
                val familyDeviceJson = bundle.getString("device")
                familyDeviceJson?.let {
                    JsonUtils.fromJson(it, FamilyDeviceModel::class.java)?.let { model ->
                        viewModel.selectedDevice = model
                    }
                }
                // Failed status makes onCreateResult finish without a result when no device fails.
                viewModel.statusLiveData.value = GroupStatus.Failed
                gdid?.let {
                    viewModel.gdidLiveData.postValue(it)
                }
                binding.tvCancel.visibility = View.GONE
                binding.tvBack.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Loading is hidden here only once no pages remain; otherwise the next load result hides it.
     */
    private fun onHasMore(hasMore: Boolean) {
        if (!hasMore) {
            LoadingUtil.hide(binding.refreshLayout)
        }
    }

    /**
     * Converts each group device into a check bean appended to viewModel.deviceList, then passes
     * that same list object to both the selected and device LiveData before loading the first
     * page.
     */
    private fun onGroupLoaded(bean: QuecGroupBean) {
        bean.deviceList.forEach { deviceInfoModel ->
            val deviceBean = QuecGroupDeviceCheckBean()
            deviceBean.deviceKey = deviceInfoModel.deviceKey
            deviceBean.deviceName = deviceInfoModel.deviceName
            deviceBean.logoImage = deviceInfoModel.logoImage
            deviceBean.productKey = deviceInfoModel.productKey
            deviceBean.onlineStatus = deviceInfoModel.onlineStatus
            viewModel.deviceList.add(deviceBean)
        }
        viewModel.deviceListLiveData.postValue(viewModel.deviceList)
        viewModel.selectedDevicesLiveData.value = viewModel.deviceList
        viewModel.pageLiveData.value = null
        loadNextPage()
    }

    /**
     * No failures and status not Failed returns the selection; no failures in Failed status just
     * finishes. Otherwise failures are joined one per line, e.g. "A:msg1\nB:msg2", and toasted
     * while the screen stays open.
     */
    private fun onCreateResult(bean: QuecGroupCreateResultBean) {
        if (bean.failList.size == 0 && viewModel.statusLiveData.value != GroupStatus.Failed) {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putSerializable("result", viewModel.deviceListLiveData.value as Serializable)
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else if (bean.failList.size == 0 && viewModel.statusLiveData.value == GroupStatus.Failed) {
            finish()
        } else {
            val builder = StringBuilder()
            bean.failList.forEachIndexed { index, itFail ->
                builder.append(itFail.deviceName).append(":").append(itFail.msg)
                if (index != bean.failList.size - 1) {
                    builder.append("\n")
                }
            }
            if (builder.isNotEmpty()) {
                ToastUtils2.showToast(builder.toString())
            }
        }
    }

    private fun onErrorChanged(isError: Boolean) {
        LoadingUtil.hide(binding.refreshLayout)
    }

    /**
     * An empty list disables Save and returns before commonList is rebuilt, so the previous rows
     * stay on screen.
     */
    private fun onDevicesLoaded(list: List<QuecGroupDeviceBean>) {
        if (list.isEmpty()) {
            binding.tvSave.alpha = 0.4F
            binding.tvSave.setEnabled(false)
            return
        }
        commonList.clear()
        list.forEach { itData ->
            commonList.add(GroupAddableBean(itData, false))
        }
        refreshAdapter()

        // Save is enabled only for 1 to 50 devices that all have code 200 or 0. With 51 devices
        // Save is disabled and limitTip is shown.
        val allSuccess = list.all { bean ->
            bean.code == 200 || bean.code == 0
        }
        if (list.size in 1..50 && allSuccess) {
            binding.tvSave.alpha = 1F
            binding.tvSave.setEnabled(true)
        } else {
            binding.tvSave.alpha = 0.4F
            binding.tvSave.setEnabled(false)
        }

        if (list.size > 50) {
            binding.limitTip.visibility = View.VISIBLE
        } else {
            binding.limitTip.visibility = View.GONE
        }

        // A null or zero pageNum means no page has been loaded yet, so the first page of 20 is
        // requested.
        val pageNumber = viewModel.pageNum ?: 0
        if (pageNumber == 0) {
            viewModel.loadDevices(pageNumber + 1, 20)
        }
    }

    fun setupViews() {
        if (QuecDarkModeUtil.isDarkMode(this)) {
            binding.tvBack.setImageResource(R.mipmap.quec_back_arrow_dark)
        } else {
            binding.tvBack.setImageResource(R.mipmap.quec_home_page_back_arrow)
        }
        // Pull-to-refresh reloads page 1, while load-more continues from the current page.
        binding.refreshLayout.run {
            binding.recyclerView.adapter = adapter
            binding.recyclerView.layoutManager = LinearLayoutManager(
                this@GroupEditListActivity, LinearLayoutManager.VERTICAL, false
            )
            setOnLoadMoreListener {
                loadMore()
            }
            setOnRefreshListener {
                viewModel.loadDevices(1, 20)
            }
        }
        ViewClickUtils.setOnClick(binding.tvCancel) {
            finishWithResult()
        }
        ViewClickUtils.setOnClick(binding.tvBack) {
            finishWithResult()
        }
        // In Idle status, with commonUsed the selection is returned with result code 200, not
        // RESULT_OK as in finishWithResult; without it the devices go to the group service's
        // addDevices and the screen closes. Other statuses send the change through updateGroup.
        ViewClickUtils.setOnClick(binding.tvSave) {
            if (viewModel.statusLiveData.value == GroupStatus.Idle) {
                if (viewModel.commonUsed) {
                    val intent = Intent()
                    intent.putExtra("result", viewModel.deviceListLiveData.value as Serializable)
                    setResult(200, intent)
                    finish()
                } else {

                    val groupService = ServiceFactory.getInstance()
                        .getService(this, AppConstants.GROUP_SERVICE)
                    (groupService as GroupDeviceApi).addDevices(this, viewModel.deviceListLiveData.value!!)
                    finish()
                }
            } else {
                viewModel.updateGroup()
            }
        }
    }

    /**
     * Snapshots the current selection into a new list as the selected devices, clears the page
     * state and then requests the next page.
     */
    private fun loadMore() {
        val value = arrayListOf<QuecGroupDeviceBean>()
        viewModel.deviceListLiveData.value?.let {
            value.addAll(it)
        }
        viewModel.selectedDevicesLiveData.value = value
        viewModel.pageLiveData.value = null
        loadNextPage()
    }

    private fun loadNextPage() {
        // A null pageNum counts as 0, so after page 2 the request is page 3 with 20 items.
        val pageNumber = (viewModel.pageNum ?: 0) + 1
        viewModel.loadDevices(pageNumber, 20)
    }
}
