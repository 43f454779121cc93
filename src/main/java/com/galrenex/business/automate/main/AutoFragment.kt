/*
 * Shows the current family's automation list and turns user actions and bus events into intents
 * for the view model. onViewCreated attaches observers to the view model's UI state and then sends
 * the first load. From there, each state field drives one handler: list rendering, the loading
 * overlay, toasts, the refresh hint or the warning dialog. The whole state is kept together with
 * its predecessor, and the load-more callback and hint handler read that pair. Row clicks, the
 * create button, swipe-delete, switches and the EventBus subscribers all go back through
 * sendUiIntent.
 */
package com.galrenex.business.automate.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.galrenex.basic.common.base.QuecBaseApp
import ui.toast.ToastUtils2
import com.galrenex.basic.common.utils.ViewClickUtils
import com.galrenex.basic.ui.smartrefresh.SmartItemDecoration
import com.galrenex.business.automate.R
import com.galrenex.business.automate.databinding.QuecAutomateFragmentBinding
import com.galrenex.business.automate.editauto.EditAutoActivity
import com.galrenex.business.automate.editauto.widget.WarnDialog
import com.galrenex.business.automate.utils.AutoViewUtils
import com.galrenex.business.automate.utils.EffectiveTimeUtils
import com.galrenex.business.base.BaseFragment
import com.galrenex.business.base.observe
import com.galrenex.business.family.api.event.SwitchCurrentFamilyEvent
import com.galrenex.business.personal.center.api.FamilyModeChangeEvent
import com.galrenex.business.scene.api.event.SceneCommonRefreshEvent
import com.galrenex.oem.config.utils.QuecDarkModeUtil
import com.galrenex.ui.config.R as UiConfigR
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import common.ToastEvent
import model.AutoItem
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import loading.LoadingUtil

class AutoFragment : BaseFragment<QuecAutomateFragmentBinding, AutoUiState, AutoIntent, AutoViewModel>() {

    /**
     * Latest full UI state, written only by updateState; it stays null until the first emission,
     * so its readers fall back to 0 or skip.
     */
    private var state: AutoUiState? = null
    /**
     * State before the latest one, used by updateHintVisibility to spot the end of a load.
     */
    private var previousState: AutoUiState? = null
    private var adapter: AutomateAdapter? = null
    private var warnDialog: WarnDialog? = null

    /**
     * Shifts the current state into previousState before storing the new one, so the pair always
     * spans the two latest emissions.
     */
    private fun updateState(newState: AutoUiState?) {
        previousState = state
        state = newState
    }

    private fun showEffectiveTimeDialog(show: Boolean) {
        if (show) {
            // A resultCode of -4 gets a toast instead of the dialog, and no reset intent is sent.
            if (state != null && state!!.resultCode == -4) {
                ToastUtils2.showToast(getString(R.string.quec_automate_effective_time_select_fail_tip))
                return
            }
            // Texts are looked up under the keys title, message and confirm; a missing key throws
            // at the !! below. A null state passes 0.
            val texts = EffectiveTimeUtils.buildDialogTexts(requireActivity(), state?.resultCode ?: 0)
            showWarnDialog(texts["title"]!!, texts["message"]!!, texts["confirm"]!!) { dialog: WarnDialog ->
                viewModel.sendUiIntent(ResetWorkingState(state?.resultCode ?: 0))
                dialog.dismiss()
                warnDialog = null
            }
        }
    }

    // 弹窗只创建一次，确认后置空
    private fun showWarnDialog(title: String, message: String, confirm: String, onConfirm: (WarnDialog) -> Unit) {
        // If a dialog already exists, its texts and callback are kept, so new texts only show
        // after a confirm has cleared the field.
        if (warnDialog == null) {
            warnDialog = WarnDialog(requireContext()).setConfirmText(confirm).setMessage(message).setTitle(title)
                .setOnConfirmListener { onConfirm(warnDialog!!) }
        }
        // Showing is skipped while the popup is already on screen, so repeated nonzero codes do
        // not stack popups.
        if (warnDialog != null && !warnDialog!!.isShowing()) {
            warnDialog!!.showPopupWindow()
        }
    }

    /**
     * A null event shows nothing.
     */
    private fun showErrorToast(jdnify: ToastEvent?) {
        if(jdnify!=null){
            ToastUtils2.showToast(jdnify.message)
        }
    }

    private fun onLoadingChanged(loading: Boolean) {
        showLoading(loading)
    }

    private fun renderState(s: AutoListState) {
        //是否显示空布局
        binding.layoutNoData.container.visibility = if (s.hasData) View.GONE else View.VISIBLE
        // With no data, the tip and the create button depend on canManage: managers get the create
        // prompt, others a message that they cannot add.
        if (!s.hasData) {
            if (!s.canManage) {
                binding.layoutNoData.tvTip.setText(getString(R.string.quec_automate_role_unable_add))
                binding.layoutNoData.goCreate.visibility = View.GONE
            } else {
                binding.layoutNoData.tvTip.setText(getString(R.string.quec_automate_non_create))
                binding.layoutNoData.goCreate.visibility = View.VISIBLE
            }
        }
        // Swipe menus, and with them swipe-delete, are on only when the user can manage.
        binding.recyclerView.isSwipeItemMenuEnabled = s.canManage
        // The diff is submitted only when the list differs from what the adapter holds (with no
        // data, the rows go too). It gets a mutable copy of the items.
        if (s.list != adapter?.data) {
            adapter?.setDiffNewData(s.list.toMutableList(), null)
        }
    }

    private fun navigateCreateOrEdit(item: AutoItem?) {
        // Runs on the main dispatcher in the fragment's lifecycle scope, so the start is dropped
        // if that scope is cancelled first; a null item opens the editor in create mode.
        lifecycleScope.launch(Dispatchers.Main) {
            if (item == null) {
                EditAutoActivity.startCreate(requireActivity())
            } else {
                EditAutoActivity.startEdit(requireActivity(), item)
            }
        }
    }

    private fun observeLiveData() {
        // Each call pairs a selector on the UI state with a handler; this first one hands the
        // whole state to updateState.
        observe(this, { it }, ::updateState)
        observe(this, { it.isLoading }, ::onLoadingChanged)
        observe(this, { it.loadState }, ::updateHintVisibility)
        observe(this, { it.listState }, ::renderState)
        observe(this, { it.toastEvent }, ::showErrorToast)
        // Any nonzero resultCode maps to true and opens the dialog; zero maps to false, which
        // showEffectiveTimeDialog ignores.
        observe(this, { it.resultCode != 0 }, ::showEffectiveTimeDialog)
        // True shows the loading view and hides the content; false does the reverse.
        observe(this, { it.isLoadFinished }, { show: Boolean ->
            binding.loadingView.visibility = if (show) View.VISIBLE else View.GONE
            binding.contentView.visibility = if (show) View.GONE else View.VISIBLE
        })
    }

    // 上一次提示可用、本次提示不可用时处理刷新布局
    private fun updateHintVisibility(hint: LoadState?) {
        // Only a change from loading to not loading hides the indicator. A null hint does nothing,
        // and so does an emission with no previous state.
        if (previousState?.loadState?.loading == true && hint != null && !hint.loading) {
            LoadingUtil.hide(binding.refreshLayout)
        }
    }

    override fun onDataReady() {
    }

    override fun isRefreshEnabled(): Boolean {
        return true
    }

    override fun initView() {
        // The empty-list image follows dark mode as read when the view is built.
        if (QuecDarkModeUtil.isDarkMode(QuecBaseApp.getInstance())) {
            binding?.layoutNoData?.ivEmpty?.setImageResource(R.mipmap.quec_scene_empty_list_dark)
        }else{
            binding?.layoutNoData?.ivEmpty?.setImageResource(R.mipmap.quec_automate_no_data)
        }

        // 1. 初始化 Adapter
        adapter = AutomateAdapter()
        // 2. 配置 SwipeRecyclerView
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(
                SmartItemDecoration(
                    requireContext(),
                    10,
                    requireContext().resources.getColor(UiConfigR.color.B1)
                )
            )

            // With item animations off, diffs from renderState apply without animation.
            itemAnimator = null
            // A swipe on a row offers to delete the automation, as the editor's lists do.
            AutoViewUtils.setupSwipeDelete(this, this@AutoFragment.adapter!!, AutoViewUtils.dpToPx(requireActivity(), 64f)) {
                viewModel.sendUiIntent(DeleteAuto(it))
            }
            adapter = this@AutoFragment.adapter
        }
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh sends 20, unlike the initial load and the retry, which send 21.
                viewModel.sendUiIntent(LoadList(20))
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                val currentState = state?.listState
                // Without more data, the load-more indicator is finished at once rather than
                // waiting on a load.
                if (currentState != null && currentState.hasNext) {
                    viewModel.sendUiIntent(LoadList(10))
                } else {
                    binding.refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
        })

        // AutoListDiff decides which rows setDiffNewData treats as changed.
        adapter?.setDiffCallback(AutoListDiff())
        // A row click sends GetAutoDetail with the item; the callback carried along opens the
        // editor in edit mode.
        adapter?.setListener { item: AutoItem ->
            viewModel.sendUiIntent(
                GetAutoDetail(item) { navigateCreateOrEdit(item) }
            )
        }
        adapter?.setItemEventListener { item: AutoItem ->
            viewModel.sendUiIntent(SwitchAuto(item))
        }
        // The create button takes the same GetAutoDetail route with a null item, which leads to
        // create mode.
        ViewClickUtils.setOnClick(binding.layoutNoData.goCreate) {
            viewModel.sendUiIntent(
                GetAutoDetail(null) { navigateCreateOrEdit(null) }
            )
        }

        //点击重试
        binding.loadingView.setOnErrorViewListener { viewModel.sendUiIntent(LoadList(21)) }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): QuecAutomateFragmentBinding {
        // Inflates with the fragment's own layoutInflater rather than the passed one, without
        // attaching to the container.
        return QuecAutomateFragmentBinding.inflate(layoutInflater)
    }

    /*** 接收更新事件  */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun autoChanged(event: QuecAutoChangedEvent) {
        // Sticky subscriptions also receive the last posted event of this type when registered, so
        // a change posted while the fragment was not subscribed still reaches the view model.
        viewModel.sendUiIntent(HandleEvent(event))
    }

    /*** 接收更新事件  */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: QuecAutoRefreshEvent) {
        // Forwarded unchanged inside HandleEvent, like the other subscribers.
        viewModel.sendUiIntent(HandleEvent(event))
    }

    /*** 接收模式切换事件  */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFamilyModeChangeEvent(event: FamilyModeChangeEvent) {
        viewModel.sendUiIntent(HandleEvent(event))
    }

    /*** 接收家庭切换事件  */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFamilySwitchChangeEvent(event: SwitchCurrentFamilyEvent) {
        viewModel.sendUiIntent(HandleEvent(event))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are attached before the first LoadList, so the state that load produces has
        // handlers waiting.
        observeLiveData()
        viewModel.sendUiIntent(LoadList(21))
    }
    /*** 接收更新事件  */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(message: SceneCommonRefreshEvent) {
        // Forwarded the same way as the other events, through HandleEvent.
        viewModel.sendUiIntent(HandleEvent(message))
    }

    override fun getViewModelClass(): Class<AutoViewModel> {
        // Tells the base class which view model type to supply as viewModel.
        return AutoViewModel::class.java
    }
}
