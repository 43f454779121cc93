/*
 * Shows a paged, pull-to-refresh list of device groups, where the user can open a group, rename or
 * delete it from a swipe menu, or start adding a new one. Requests go through
 * GroupViewModel.getGroupList, and each page response comes back through LiveData into
 * bindGroupPage, which either replaces or extends groupList and passes it to the adapter. pageNum
 * is shared by refreshData, the load-more listener and onVisibleChanged, and any request for the
 * first page resets it to 1. Family mode and member role are read from KeyValueStore at init and
 * updated by EventBus events; together they decide whether the swipe menu, the add icon and the
 * empty-view create button appear, so setupRecyclerView is rerun when either changes.
 */
package com.galrenex.business.device.group.ui.group

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.basic.common.entity.QuecPageResponse
import com.galrenex.basic.common.utils.ClickUtils
import com.galrenex.basic.common.utils.ResourceUtils
import ui.toast.ToastUtils2
import com.galrenex.basic.common.utils.ViewClickUtils
import com.galrenex.basic.ui.smartrefresh.SmartItemDecoration
import com.galrenex.business.device.group.R
import com.galrenex.business.device.group.api.bean.DeviceGroupUpdateEvent
import com.galrenex.business.device.group.databinding.QuecDeviceGroupFragmentDeviceGroupBinding
import com.galrenex.business.device.group.model.DeviceGroupData
import com.galrenex.business.device.group.popup.EditNamePopup
import com.galrenex.business.device.group.ui.device.GroupDeviceListActivity
import com.galrenex.business.device.group.viewModel.GroupViewModel
import com.galrenex.business.family.api.event.SwitchCurrentFamilyEvent
import com.galrenex.business.personal.center.api.FamilyModeChangeEvent
import com.galrenex.oem.config.utils.QuecDarkModeUtil
import com.galrenex.sdk.mvvm.fragment.QuecBaseVMFragment
import com.galrenex.ui.config.R as ConfigR
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import dialog.ConfirmDialog
import loading.LoadingUtil
import storage.KeyValueStore
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * desc  : 设备分组
 */
class DeviceGroupFragment : QuecBaseVMFragment<QuecDeviceGroupFragmentDeviceGroupBinding, GroupViewModel>() {
    /**
     * Sent with every group-list request; only the page number changes between requests.
     */
    private var pageSize: Int = 10
    /**
     * Starts at 0 and becomes 1 on the first refresh; onVisibleChanged reads a value above 1 as
     * meaning later pages were appended.
     */
    private var pageNum = 0
    /**
     * Must stay in the adapter's order, because item clicks and swipe-menu clicks index it by
     * position. A first page replaces it with the response's list itself, and later pages are
     * appended to that same list.
     */
    private var groupList: MutableList<DeviceGroupData> = ArrayList()
    private lateinit var adapter: DeviceGroupAdapter
    private var confirmDialog: ConfirmDialog? = null
    private var editNamePopup: EditNamePopup? = null
    /**
     * Read at init and then updated by FamilyModeChangeEvent; combined with familyRole to gate
     * editing controls.
     */
    private var familyModeEnabled = false
    // family member role; role 3 may not add or edit groups
    private var familyRole = 0
    /**
     * Set only in onVisibleChanged; bindGroupPage dismisses the loading indicator only while it is
     * true.
     */
    private var userVisible = false
    val isLazyLoadEnabled:Boolean
        get() = true

    override fun isEventBusEnabled(): Boolean = true

    override fun observeData() {
        // isFirstPage in the response decides whether the page replaces or extends the list.
        viewModel.devicesListResponse.observe(this) { devicesListResponse: QuecPageResponse<DeviceGroupData> -> bindGroupPage(devicesListResponse) }
        viewModel.gpDeleteSuccess.observe(this) { success: Boolean? ->
            if (success!!) {
                ToastUtils2.showToast(requireContext(), getString(R.string.quec_del_success))
                // Reloads from page 1 so the removed group disappears and positions stay aligned
                // with groupList.
                refreshData()
            }
        }
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh restarts paging, so the response arrives as a first page and
                // replaces groupList.
                pageNum = 1
                viewModel.getGroupList(pageNum, pageSize)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request: after pages 1 and 2 are loaded, this asks for
                // page 3 with size 10.
                pageNum++
                viewModel.getGroupList(pageNum, pageSize)
            }
        })
        // Retrying from the error state reloads the first page.
        binding.statusView.setOnErrorViewListener { refreshData() }
        viewModel.editSuccess.observe(this) { success: Boolean? ->
            if (success!!) {
                ToastUtils2.showToast(context, getString(R.string.quec_change_success))
                refreshData()
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): QuecDeviceGroupFragmentDeviceGroupBinding {
        return QuecDeviceGroupFragmentDeviceGroupBinding.inflate(layoutInflater)
    }

    /**
     * The first fetch happens here, when the fragment is lazily loaded.
     */
    override fun onLazyLoad() {
        refreshData()
    }

    /**
     * Shared entry point for a full reload, used by lazy load, the retry view, edit and delete
     * success, and the EventBus handlers.
     */
    fun refreshData() {
        pageNum = 1
        viewModel.getGroupList(pageNum, pageSize)
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)

        // Read on every view setup; the defaults (role 0, family mode off) give full editing
        // controls.
        familyRole = KeyValueStore.getInstance().get("familyRole", 0)
        familyModeEnabled = KeyValueStore.getInstance().get("familyModeEnabled", false)

        // Dark mode only changes which empty-list illustration is shown.
        if (QuecDarkModeUtil.isDarkMode(QuecBaseApp.getInstance())) {
            binding.layoutNoData.ivNoData.setImageResource(R.mipmap.quec_device_group_no_group_dark)
        } else {
            binding.layoutNoData.ivNoData.setImageResource(R.mipmap.quec_device_group_no_group)
        }
        setupRecyclerView()
    }

    /**
     * May run several times (at init and on family events), so it detaches any old adapter and
     * adds the divider decoration only once; a fresh adapter is created each time and is filled by
     * the next bindGroupPage.
     */
    private fun setupRecyclerView() {
        binding.refreshLayout.setEnableAutoLoadMore(false)
        binding.refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        binding.refreshLayout.setEnableOverScrollDrag(false)
        if (binding.recyclerView.adapter != null) {
            binding.recyclerView.setAdapter(null)
        }
        binding.recyclerView.setLayoutManager(LinearLayoutManager(requireContext()))
        // The menu is withheld only when family mode is on and the role is 3; for example, role 3
        // with family mode off still gets the menu.
        if (!familyModeEnabled || familyRole != 3) {
            binding.recyclerView.setSwipeMenuCreator(swipeMenuCreator)
            binding.recyclerView.setOnItemMenuClickListener(menuClickListener)
        } else {
            // The library ignores a null creator, so a creator that adds no items removes the menu.
            binding.recyclerView.setSwipeMenuCreator(SwipeMenuCreator { _, _, _ -> })
        }
        if (binding.recyclerView.itemDecorationCount == 0) {
            binding.recyclerView.addItemDecoration(SmartItemDecoration(requireContext(), 10, requireContext().resources.getColor(ConfigR.color.B1)))
        }
        adapter = DeviceGroupAdapter()
        binding.recyclerView.setOnItemClickListener { itemView: View?, position: Int ->
            if (groupList.isEmpty()) {
                return@setOnItemClickListener
            }
            // Ignores rapid repeat taps so the detail screen is not opened twice.
            if (ClickUtils.isFastClick()) {
                return@setOnItemClickListener
            }
            val data = groupList[position]
            val intent = Intent(requireContext(), GroupDeviceListActivity::class.java)
            intent.putExtra("item", data)
            startActivity(intent)
        }
        binding.recyclerView.setAdapter(adapter)
        // Mirrors the swipe-menu rule; passing 0 clears the add icon for role 3 in family mode.
        if (!familyModeEnabled) {
            binding.titleBar.setRightIcon1(R.mipmap.quec_device_group_add_group)
        } else {
            if (familyRole == 3) {
                binding.titleBar.setRightIcon1(0)
            } else {
                binding.titleBar.setRightIcon1(R.mipmap.quec_device_group_add_group)
            }
        }
        binding.titleBar.setRightListener { v: View? -> startAddGroup() }
        binding.titleBar.updateViews()
        binding.titleBar.updateViews()
    }

    /**
     * Swipe menu creator.
     */
    private val swipeMenuCreator = SwipeMenuCreator { _, rightMenu, _ ->
        val width = ResourceUtils.getDimension(ConfigR.dimen.dp_75).toInt()

        // Edit is added first and delete second, so they sit at menu positions 0 and 1, which
        // menuClickListener relies on. A height of -1 is the value of
        // ViewGroup.LayoutParams.MATCH_PARENT.
        val editItem: SwipeMenuItem = SwipeMenuItem(requireContext()).setBackgroundColorResource(ConfigR.color.M1) // 设置背景色。
                .setImage(R.mipmap.quec_device_group_edit) // 设置图片。
                .setText(R.string.quec_group_edit)
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(-1)
        rightMenu.addMenuItem(editItem)
        val deleteItem: SwipeMenuItem = SwipeMenuItem(requireContext()).setBackgroundColorResource(ConfigR.color.quec_color_ed5d4f) // 设置背景色。
                .setImage(R.mipmap.quec_device_group_delete) // 设置图片。
                .setText(R.string.quec_group_delete)
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(-1)
        rightMenu.addMenuItem(deleteItem)
    }

    /**
     * Item menu click.
     */
    private val menuClickListener = OnItemMenuClickListener { bridge: SwipeMenuBridge, position: Int ->
        bridge.closeMenu() // 关闭当前已经打开的菜单。

        // 左侧还是右侧菜单。
        val direction = bridge.direction
        // 哪个按钮，取决于你加菜单时的顺序。
        val menuPosition = bridge.position
        // Uses the adapter position to read groupList, so the list must match what is displayed.
        val data = groupList[position]
        // -1 is the right-side menu, the only one created
        if (direction == -1 && menuPosition == 0) {
            val name = data.name
            // The popup is created once with the first name; later opens only replace the name
            // shown.
            if (editNamePopup == null) {
                editNamePopup = EditNamePopup(requireContext(), name)
                editNamePopup!!.setPopupGravity(Gravity.CENTER)
            } else {
                editNamePopup?.setName(name)
            }
            // The listener is set again on every open so that it captures the current group's dgid
            // rather than that of the group first edited.
            editNamePopup?.setListener { s ->
                if (TextUtils.isEmpty(s)) {
                    ToastUtils2.showToast(R.string.quec_group_name_input_tip)
                    return@setListener
                }
                editNamePopup?.dismiss()
                viewModel.editGroup(data.dgid, s)
            }
            // Prevents showing the popup again while it is already open.
            val isOpen = editNamePopup?.isShowing!!
            if (!isOpen) {
                editNamePopup?.showPopupWindow()
            }
        } else if (direction == -1 && menuPosition == 1) {
            // Position 1 is the delete item added second by swipeMenuCreator.
            showDeleteDialog(data)
        }
    }

    /**
     * 加载分组列表数据.
     */
    private fun bindGroupPage(pageResponse: QuecPageResponse<DeviceGroupData>) {
        // Tells the refresh layout whether more pages exist, ending any refresh or load-more in
        // progress.
        LoadingUtil.finishLoad(binding.refreshLayout, pageResponse.hasMore())
        if (userVisible) {
            viewModel.dismissLoading()
        }
        // The empty view is used only when the first page is empty; an empty later page keeps the
        // existing list visible.
        if (pageResponse.list.isEmpty() && pageResponse.isFirstPage) {
            updateEmptyView()
            binding.layoutNoData.layoutInfo.setVisibility(View.VISIBLE)
            binding.refreshLayout.setVisibility(View.GONE)
        } else {
            binding.layoutNoData.layoutInfo.setVisibility(View.GONE)
            binding.refreshLayout.setVisibility(View.VISIBLE)
        }
        // For example, a first page of 10 followed by a second page of 4 leaves 14 groups in
        // groupList.
        if (pageResponse.isFirstPage) {
            groupList = pageResponse.list
        } else {
            groupList.addAll(pageResponse.list)
        }
        adapter.setList(groupList)
    }

    /**
     * Sets the tip text and the create button for the current family mode and role, using the same
     * rule as the swipe menu, and returns the empty-view layout.
     */
    private fun updateEmptyView(): View {
        val mEmptyView = binding.layoutNoData.layoutInfo
        val tvTip = mEmptyView.findViewById<TextView>(R.id.tvTip)!!
        val tvFunc = mEmptyView.findViewById<TextView>(R.id.tvFunc)!!
        tvFunc.setText(R.string.quec_group_pop_add_title)
        val goCreate = mEmptyView.findViewById<LinearLayout>(R.id.goCreate)!!
        if (!familyModeEnabled) {
            goCreate.setVisibility(View.VISIBLE)
            tvTip.setText(R.string.quec_group_empty_prompt)
        } else {
            if (familyRole == 3) {
                goCreate.setVisibility(View.GONE)
                tvTip.setText(R.string.quec_family_role_unable_add_group)
            } else {
                goCreate.setVisibility(View.VISIBLE)
                tvTip.setText(R.string.quec_group_empty_prompt)
            }
        }
        // The click handler is registered again each time the empty view is prepared; it opens the
        // same add screen as the title bar.
        ViewClickUtils.setOnClick(goCreate) { startAddGroup() }
        return mEmptyView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun startAddGroup() {
        val intent = Intent(requireContext(), AddUpdateGroupActivity::class.java)
        startActivity(intent)
    }

    /**
     * Shows the dialog for deletion.
     */
    private fun showDeleteDialog(data: DeviceGroupData) {
        // A new dialog is built for each delete; the field lets the button callbacks dismiss it.
        confirmDialog = ConfirmDialog(requireContext())
            .setContent(getString(R.string.quec_group_delete_tip, data.name))
            .setCancelButton(getString(com.galrenex.basic.ui.R.string.quec_cancel)) {
                confirmDialog?.dismiss()
            }
            .setConfirmButton(getString(R.string.quec_group_confirm)) {
                confirmDialog?.dismiss()
                // The dialog is closed before the request; the gpDeleteSuccess observer then shows
                // a toast and reloads.
                viewModel.deleteGroup(data.dgid)
            }
        confirmDialog?.show()
    }

    /**
     * Group changes posted from other screens trigger a reload from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun onDeviceGroupChangeEvent(changeEvent: DeviceGroupUpdateEvent) {
        refreshData()
    }

    override fun getViewModelClass(): Class<GroupViewModel> {
        return GroupViewModel::class.java
    }

    override fun onVisibleChanged(isVisibleToUser: Boolean) {
        super.onVisibleChanged(isVisibleToUser)
        // Ends any pull-to-refresh still running whenever visibility changes.
        LoadingUtil.finishRefresh(binding.refreshLayout)
        // When more than one page has been loaded, the first page is fetched again and the method
        // returns early, so userVisible and the status/refresh views keep their previous state for
        // this call.
        if (pageNum > 1) {
            refreshData()
            return
        }

        this.userVisible = isVisibleToUser
        // While visible, the status view is shown and the list hidden; a later bindGroupPage shows
        // either the list or the no-data layout again.
        if (isVisibleToUser) {
            binding.statusView.setVisibility(View.VISIBLE)
            binding.refreshLayout.setVisibility(View.GONE)
        } else {
            binding.statusView.setVisibility(View.GONE)
            binding.refreshLayout.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Being sticky, the latest mode event is delivered on registration. Only switching family mode
     * off rebuilds the list and reloads; switching it on only stores the flag until
     * setupRecyclerView next runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onFamilyModeChangeEvent(familyModeChangeEvent: FamilyModeChangeEvent) {
        familyModeEnabled = familyModeChangeEvent.isFamilyModeEnabled
        if (!familyModeEnabled) {
            setupRecyclerView()
            refreshData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onFamilyChangeEvent(switchCurrentFamilyEvent: SwitchCurrentFamilyEvent) {
        // A role change rebuilds the swipe menu and add icon for the new role and then reloads the
        // first page.
        familyRole = switchCurrentFamilyEvent.memberRole
        setupRecyclerView()
        refreshData()
    }
}
