/*
 * Shows a paged, two-column grid of devices to pick for a scene and keeps each tap in step with a
 * selection list held in an activity-scoped shared ViewModel. requestDevices asks the ViewModel
 * for a page, and the result arrives on one of two LiveData streams. Each observer first marks
 * devices already in the shared selection and disables shared ones, then handleDeviceListResponse
 * adds the page to the family-mode or group list and shows it. A tap flips the item and calls
 * updateSelection, which rewrites the shared list and posts the device on a LiveData that this
 * fragment also observes through setDeviceSelected.
 */
package com.galrenex.business.scene.device.list.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.basic.common.entity.QuecPageResponse
import com.galrenex.basic.ui.smartrefresh.SmartItemDecoration
import com.galrenex.business.device.list.api.model.DeviceModel
import com.galrenex.business.scene.device.list.R
import com.galrenex.business.scene.device.list.adapter.QuecSceneDeviceListAdapter
import com.galrenex.business.scene.device.list.api.QuecSceneShareViewModel
import com.galrenex.business.scene.device.list.api.bean.QuecSelecteDeviceModel
import com.galrenex.business.scene.device.list.databinding.QuecSceneDeviceListFragmentBinding
import com.galrenex.business.scene.device.list.viewmodel.QuecSceneDeviceListViewModel
import com.galrenex.oem.config.utils.QuecDarkModeUtil
import com.galrenex.sdk.mvvm.fragment.QuecBaseVMFragment
import app.callback.DeviceChannelManager
import loading.LoadingUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 设备列表
 */
class QuecSceneDeviceListFragment : QuecBaseVMFragment<QuecSceneDeviceListFragmentBinding, QuecSceneDeviceListViewModel>() {

    /**
     * Scoped to the host activity, so other fragments of that activity see the same selection; it
     * is lateinit and is set in initView before anything here reads it.
     */
    private lateinit var shareViewModel: QuecSceneShareViewModel
    /**
     * One-based page to request: onRefresh resets it to 1 and onLoadMore adds one, so two
     * load-mores after a refresh request page 3.
     */
    private var pageNumber = 1
    private lateinit var deviceListAdapter: QuecSceneDeviceListAdapter

    /**
     * 更新与所给设备dk/pk匹配的item的选中状态
     */
    private fun setDeviceSelected(device: QuecSelecteDeviceModel, isItemSelected: Boolean) {
        // The index found here is also used as the adapter position, so this relies on
        // displayDevices being in the same order as the list given to the adapter.
        val index = viewModel.displayDevices.indexOfFirst {
            it.deviceKey == device.dk && it.productKey == device.pk
        }

        // Nothing happens when the device is not loaded (index -1) or already has this state, as
        // after a tap here, where toggleItemSelected has already flipped the item before
        // updateSelection posts it back.
        if (index != -1 && viewModel.displayDevices[index].isSelected != isItemSelected) {
            // 找到了且状态不同
            viewModel.displayDevices[index].isSelected = isItemSelected
            deviceListAdapter.notifyItemChanged(index)
        }
    }

    /**
     * 处理设备列表的数据（包括分页处理）
     */
    private fun handleDeviceListResponse(response: QuecPageResponse<DeviceModel>) {
        // A first page clears both lists, so a refresh replaces the shown data instead of
        // appending to it.
        val isFirstPage = response.isFirstPage()
        if (isFirstPage) {
            viewModel.deviceList.clear()
            viewModel.groupDeviceList.clear()
        }

        // Family mode builds up deviceList and other modes build up groupDeviceList; the adapter
        // is always handed the whole accumulated list, not just the new page.
        if (viewModel.isFamilyModeEnabled) {
            val listData = response.list
            if (listData.isNullOrEmpty().not()) {
                viewModel.deviceList.addAll(listData)
            }
            // Online state is read again for every device loaded so far, not only for this page.
            viewModel.deviceList.forEach { device ->
                updateOnlineState(device)
            }
            deviceListAdapter.setList(viewModel.deviceList)
        } else {
            val listData = response.list
            if (listData.isNullOrEmpty().not()) {
                viewModel.groupDeviceList.addAll(listData)
            }
            viewModel.groupDeviceList.forEach { device ->
                updateOnlineState(device)
            }
            deviceListAdapter.setList(viewModel.groupDeviceList)
        }
        updateLoadMoreState()
        updateEmptyView()
        // Passes the shown devices on to the shared state manager, if one is set.
        shareViewModel.stateManager?.updateDevices(viewModel.displayDevices as MutableList<DeviceModel>)
    }

    /**
     * 更新空列表状态
     */
    private fun updateEmptyView() {
        if (viewModel.displayDevices.isEmpty()) {
            binding.recyclerView.visibility = View.GONE
            binding.emptyLayout.root.visibility = View.VISIBLE
        } else {
            binding.recyclerView.visibility = View.VISIBLE
            binding.emptyLayout.root.visibility = View.GONE
        }
    }

    /**
     * 切换下标对应item的选中状态
     */
    private fun toggleItemSelected(index: Int) {
        // The caller must pass a valid position; the click listener checks bounds first.
        val item = viewModel.displayDevices[index]
        item.isSelected = !item.isSelected
        deviceListAdapter.notifyItemChanged(index)
    }

    /**
     * 更新加载更多列表的状态
     */
    private fun updateLoadMoreState() {
        if (viewModel.isFamilyModeEnabled) {
            // The footer is switched to no-more-data only when hasMore() is explicitly false; a
            // null page value leaves it as it is.
            if (viewModel.devicePageData.value?.hasMore() == false) {
                LoadingUtil.setNoMoreData(binding.refreshLayout)
            }
        } else {
            if (viewModel.sceneDevicePageData.value?.hasMore() == false) {
                LoadingUtil.setNoMoreData(binding.refreshLayout)
            }
        }
    }

    /**
     * 判断特定下标的item是否可操作
     * @param position 下标
     */
    private fun isEnabledAt(position : Int) : Boolean {
        return viewModel.displayDevices[position].isEnabled
    }

    /**
     * 根据pk和dk更新设备的在线通道状态
     */
    private fun updateOnlineState(device: DeviceModel) {
        // The channel key joins product key and device key with an underscore, e.g. "p1" and "d1"
        // give "p1_d1".
        device.onlineChannelState = DeviceChannelManager.getInstance()
            .getOnlineState(device.productKey + "_" + device.deviceKey)
    }

    override fun getViewModelClass(): Class<QuecSceneDeviceListViewModel> {
        return QuecSceneDeviceListViewModel::class.java
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): QuecSceneDeviceListFragmentBinding {
        // Inflates with the fragment's own layoutInflater; the container argument is not used.
        return QuecSceneDeviceListFragmentBinding.inflate(layoutInflater)
    }

    override fun observeData() {
        // Scene-mode pages: devices whose dk/pk pair is in the shared selection are marked in
        // place, so the same objects later added by handleDeviceListResponse already show as
        // selected; a null list marks nothing.
        viewModel.sceneDevicePageData.observe(this) { response ->
            response ?: return@observe
            //当前选中的设备列表
            val currentSelectedDeviceList = shareViewModel.selectedList
            //将选中的设备加以标识 判断条件为dk pk相同
            val currentList: MutableList<DeviceModel> = response.list ?: mutableListOf()
            currentList.forEach { deviceModel ->
                currentSelectedDeviceList.forEach { selectedDeviceModel ->
                    if (deviceModel.deviceKey == selectedDeviceModel.dk && deviceModel.productKey == selectedDeviceModel.pk) {
                        deviceModel.isSelected = true
                    }
                }
            }

            // Marking and disabling happen before handleDeviceListResponse, so the adapter
            // receives the final states in one setList.
            viewModel.disableSharedDevices(currentList)
            LoadingUtil.finishRefresh(binding.refreshLayout)

            handleDeviceListResponse(response)
            setRefreshing(false)
        }
        // Family-mode pages, handled the same way as scene-mode pages.
        viewModel.devicePageData.observe(this) { response ->
            response ?: return@observe
            //当前选中的设备列表
            val currentSelectedDeviceList = shareViewModel.selectedList
            //将选中的设备加以标识 判断条件为dk pk相同
            val currentList: MutableList<DeviceModel> = response.list ?: mutableListOf()
            currentList.forEach { deviceModel ->
                currentSelectedDeviceList.forEach { selectedDeviceModel ->
                    if (deviceModel.deviceKey == selectedDeviceModel.dk && deviceModel.productKey == selectedDeviceModel.pk) {
                        deviceModel.isSelected = true
                    }
                }
            }

            viewModel.disableSharedDevices(currentList)
            LoadingUtil.finishRefresh(binding.refreshLayout)

            handleDeviceListResponse(response)
            setRefreshing(false)
        }

        //有设备被选中
        shareViewModel.selectedDeviceLiveData.observe(this) {
            // Posted by updateSelection after a device is added to the shared selection.
            setDeviceSelected(it, true)
        }

        //有设备被取消选中
        shareViewModel.currentDeviceLiveData.observe(this) {
            // Posted by updateSelection after a device is removed from the shared selection.
            setDeviceSelected(it, false)
        }

    }

    /**
     * 将设备的选中状态同步到共享的已选设备列表
     */
    fun updateSelection(device: DeviceModel) {
        // Works on a copy and writes it back with setSelectedList at the end, so the shared list
        // changes in one assignment.
        var selectedList = shareViewModel.selectedList.toMutableList()
        
        val selectedDeviceModel = QuecSelecteDeviceModel()
        selectedDeviceModel.setName(device.deviceName)
        selectedDeviceModel.setImageLogo(device.logoImage)
        selectedDeviceModel.setGdid(device.gdid)
        // A device with a gdid is stored with the gdid as dk and type 2; for example gdid "g1"
        // gives dk "g1". Any other device keeps its deviceKey and gets type 1.
        if(!TextUtils.isEmpty(device.gdid)) {
            selectedDeviceModel.setPk(device.productKey)
            selectedDeviceModel.setDk(device.gdid)
            selectedDeviceModel.setDeviceType(2)
        } else {
            selectedDeviceModel.setPk(device.productKey)
            selectedDeviceModel.setDk(device.deviceKey)
            selectedDeviceModel.setDeviceType(1)
        }
        if (device.isSelected) {
            // Both branches leave the list holding the new entry, whether it was empty or not.
            if (selectedList.isNotEmpty()) {
                selectedList.add(selectedDeviceModel)
            } else {
                selectedList = mutableListOf(selectedDeviceModel)
            }

            // postValue delivers later on the main thread, so the observers run after this method
            // returns.
            shareViewModel.selectedDeviceLiveData.postValue(selectedDeviceModel)
        } else {
            if (selectedList.isNotEmpty()) {
                // Removes every entry with the same dk and pk, including duplicates.
                val toRemove = selectedList.filter { 
                    it.dk == selectedDeviceModel.dk && it.pk == selectedDeviceModel.pk
                }
                selectedList.removeAll(toRemove)
            } 
            shareViewModel.currentDeviceLiveData.postValue(selectedDeviceModel)
        }
        shareViewModel.setSelectedList(selectedList)
    }

    public fun setPageNumber(page: Int) {
        this.pageNumber = page
    }

    override fun initData() {
        // Shows the refreshing state until one of the page observers turns it off.
        setRefreshing(true)
        requestDevices()
    }

    override fun initView(bundle: Bundle?) {
        // Fetched before the base initView runs.
        this.shareViewModel = ViewModelProvider(requireActivity()).get(QuecSceneShareViewModel::class.java)
        super.initView(bundle)

        // The bundle must configure the ViewModel before setupDeviceList reads isFilterGroupDevice
        // and family to build the adapter.
        arguments?.let {
            viewModel.initFromBundle(it)
        }

        setupDeviceList()
        
        // Picks the empty-list image that matches the app's dark-mode setting.
        if (QuecDarkModeUtil.isDarkMode(QuecBaseApp.getInstance())) {
            binding.emptyLayout.emptyImage.setImageResource(R.mipmap.quec_scene_empty_list_dark)
        } else {
            binding.emptyLayout.emptyImage.setImageResource(R.mipmap.quec_scene_empty_list)
        }
    }

    /**
     * 初始化设备列表
     */
    public fun setupDeviceList() {
        // The bounds check guards against stale positions reported after the list has shrunk.
        binding.recyclerView.setOnItemClickListener { _, position ->
            if (viewModel.displayDevices.isEmpty() || viewModel.displayDevices.size <= position) return@setOnItemClickListener

            val device = viewModel.displayDevices[position]
            // 过滤网关设备时，网关下的设备不可选择
            if (device.gdid != null && viewModel.isFilterGroupDevice) {
                return@setOnItemClickListener
            }

            // 仅支持BLE连接的设备不可选择
            if (device.isOnlyBle) {
                return@setOnItemClickListener
            }

            // Only enabled items toggle, and the toggle comes before updateSelection, which reads
            // the item's new isSelected.
            if (isEnabledAt(position)) {
                toggleItemSelected(position)
                updateSelection(viewModel.displayDevices[position])
            }
        }

        binding.recyclerView.apply {
            // Paging is driven only by the refresh layout's load-more callback.
            setAutoLoadMore(false)
            setSwipeItemMenuEnabled(false)
            layoutManager = GridLayoutManager(requireContext(), 2)
            addItemDecoration(SmartItemDecoration(requireContext(), 10, ContextCompat.getColor(requireContext(), com.galrenex.ui.config.R.color.B1)))
            // The third adapter argument is always false here.
            deviceListAdapter = QuecSceneDeviceListAdapter(viewModel.isFilterGroupDevice, viewModel.family != null, false)
            adapter = deviceListAdapter
        }

        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page number advances before the request is sent.
                this@QuecSceneDeviceListFragment.setPageNumber(this@QuecSceneDeviceListFragment.getPageNumber() + 1)
                this@QuecSceneDeviceListFragment.requestDevices()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                this@QuecSceneDeviceListFragment.setPageNumber(1)
                this@QuecSceneDeviceListFragment.requestDevices()
            }
        })
    }

    /**
     * 拉取设备列表
     */
    private fun requestDevices() {
        // Passes the current family, room and page number to the ViewModel.
        viewModel.loadDevices(viewModel.family, viewModel.room, pageNumber)
    }

    public fun getPageNumber() : Int {
        return pageNumber
    }

}
