package com.galrenex.business.automate.editauto

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import automateitem.AutomateItem
import colorutil.ColorAlphaUtil
import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.basic.common.utils.ThreadUtils
import ui.toast.ToastUtils2
import com.galrenex.basic.common.utils.clickNoRepeat
import com.galrenex.basic.common.utils.dp2px
import com.galrenex.basic.ui.R
import com.galrenex.basic.ui.popup.EditTextPopup
import com.galrenex.business.automate.databinding.QuecAutomateEditAutomateBinding
import com.galrenex.business.automate.editauto.action.AddAutoActionPop
import com.galrenex.business.automate.editauto.action.AutoActionAdapter
import com.galrenex.business.automate.editauto.action.AutoActionDiff
import com.galrenex.business.automate.editauto.condition.AddAutoConditionPop
import com.galrenex.business.automate.editauto.condition.AutoConditionAdapter
import com.galrenex.business.automate.editauto.condition.AutoConditionDiff
import com.galrenex.business.automate.editauto.navigate.EffectTimeContract
import com.galrenex.business.automate.editauto.navigate.SceneResultExceptContract
import com.galrenex.business.automate.editauto.property.DevicePropertyDialog
import com.galrenex.business.automate.editauto.timer.DelayPop
import com.galrenex.business.automate.editauto.timer.TimerPop
import com.galrenex.business.automate.editauto.widget.SelectMeetPopup
import com.galrenex.business.automate.editauto.widget.WarnDialog
import com.galrenex.business.automate.main.QuecAutoChangedEvent
import com.galrenex.business.automate.selectScene.SelectSceneDialog
import com.galrenex.business.automate.utils.AutoNameUtils
import com.galrenex.business.automate.utils.AutoViewUtils
import com.galrenex.business.automate.utils.ValidTimeUtils
import com.galrenex.business.automate.utils.WarnTipUtils
import com.galrenex.business.automate.utils.buildTimeModel
import com.galrenex.business.base.BaseActivity
import com.galrenex.business.base.observe
import com.galrenex.business.scene.device.list.api.bean.QuecSelecteDeviceModel
import com.galrenex.oem.config.utils.QuecDarkModeUtil
import com.galrenex.sdk.automate.api.model.QuecAutomationPreconditionModel
import com.galrenex.sdk.automate.api.model.QuecAutomationTimeModel
import com.galrenex.business.automate.R as AutoR
import com.galrenex.ui.config.R as UiConfigR
import dialog.ConfirmDialog
import deviceinfo.DeviceInfo
import exitevent.ExitMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import popuplistener.PopupListener
import razerdp.basepopup.BasePopupWindow
import router.NavigationRouter
import uimessage.ToastMessage

class EditAutoActivity : BaseActivity<QuecAutomateEditAutomateBinding,CurrentStateHolder, EditAutoIntent, AutoEditViewModel>() {

    companion object {
        /**
         * initView reads these two extras. An edit needs the id, because a missing one falls back
         * to -1.
         */
        fun startEdit(context: Context, automate: AutomateItem) {
            context.startActivity(Intent().apply {
                putExtra("create_auto", false)
                putExtra("auto_id", automate.automationId)
                setClass(context, EditAutoActivity::class.java)
            })
        }

        /**
         * No "auto_id" is sent, so initView sees -1.
         */
        fun startCreate(context: Context) {
            context.startActivity(Intent().apply {
                putExtra("create_auto", true)
                setClass(context,EditAutoActivity::class.java)
            })
        }
    }

    private var warnDialog: WarnDialog? = null

    private var delayPop: DelayPop? = null

    private var exitDialog: ConfirmDialog? =null

    private var devicePropertyDialog: DevicePropertyDialog? = null

    private var deleteDialog: ConfirmDialog? = null

    private var timerPop: TimerPop? = null

    private var selectMeetPopup: SelectMeetPopup? = null

    private var selectSceneDialog: SelectSceneDialog? = null

    private var addConditionPop: AddAutoConditionPop? = null

    private var addActionPop: AddAutoActionPop? = null

    private var conditionAdapter: AutoConditionAdapter? = null

    private var actionAdapter: AutoActionAdapter? = null

    private var deviceListCallback: ((List<QuecSelecteDeviceModel>) -> Unit)? = null

    private lateinit var effectTimeLauncher: ActivityResultLauncher<QuecAutomationPreconditionModel>

    private lateinit var deviceListLauncher: ActivityResultLauncher<Pair<Boolean, List<QuecSelecteDeviceModel>>>

    private var editNamePopup:EditTextPopup? =null

    private var previousState: CurrentStateHolder? = null

    private var currentState: CurrentStateHolder? = null

    //用于时间生效时间被定时器占用的情况，过滤定时器占用的时间
    private var timersProvider: () -> List<QuecAutomationTimeModel> = {
       currentState?.conditionState?.conditions?.filter {
            it.type == 1 && it.timer!=null
        }?.map { it.timer!! }?: emptyList()
    }

   override fun inflateBinding(): QuecAutomateEditAutomateBinding {
        return QuecAutomateEditAutomateBinding.inflate(layoutInflater)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: ExitMessage){
        try {
            finish()
        }catch (e:Exception){

        }
    }


    override fun observeState() {
        // This is the only place that sets previousState and currentState, which the slice
        // renderers below read.
        observe({ it }) {
            updateState(it)
        }
        observe(CurrentStateHolder::loading) { isLoading ->
            setLoading(isLoading)
        }
        observe(CurrentStateHolder::showHelp) {
            renderCreateHelp(it)
        }
        observe(CurrentStateHolder::navState) {
            renderTitle(it)
        }
        observe(CurrentStateHolder::ruleState) {
            renderConditionRule(it)
        }
        observe(CurrentStateHolder::conditionState) {
            renderConditionList(it)
        }
        observe(CurrentStateHolder::actionState) {
            renderActions(it)
        }
        observe(CurrentStateHolder::nameState) {
            renderName(it)
        }
        observe(CurrentStateHolder::validTimeState) {
            renderValidTime(it)
        }
        observe(CurrentStateHolder::uiState) {
            renderBottomButton(it)
        }
        observe(CurrentStateHolder::toast) { message ->
            showMessage(message)
        }
    }

    /**
     * Keeps exactly one earlier snapshot. The renderers compare against it so that toasts for
     * errorCode, resultCode and timingTip fire once per change, and so that list diffs are skipped
     * when a list is unchanged.
     */
    private fun updateState(newUiState: CurrentStateHolder) {
        previousState = currentState // 更新上一个状态
        currentState = newUiState // 更新当前状态
    }

    private fun renderValidTime(state: ValidTimeState) {
       val canEdit = viewModel.uiState.value.navState.canEdit
       val showTopInfo = viewModel.uiState.value.navState.showTopInfo
       val isCreate = viewModel.uiState.value.navState.isCreate
        binding.llTop.visibility = if(showTopInfo) View.VISIBLE else View.GONE
        binding.llValidTime.visibility = if(isCreate)View.VISIBLE else View.GONE
        binding.llValidTime.isEnabled = canEdit
        // Listeners are set again on every render so they capture the latest state.validTime
        // instead of the first one.
        binding.llValidTime.clickNoRepeat {
            viewModel.sendUiIntent(ValidTime(onNavigate = { navigateEffectTime(state.validTime) })) }
        binding.llValidTimeTop.isEnabled = canEdit
        binding.llValidTimeTop.clickNoRepeat { viewModel.sendUiIntent(ValidTime(onNavigate = { navigateEffectTime(state.validTime) })) }
        // The top and lower rows show the same text. Which one is visible depends on showTopInfo
        // and isCreate.
        binding.tvValidTime.text = ValidTimeUtils.formatValidTime(getActivity(),state.validTime)
        binding.tvValidTimeTop.text = ValidTimeUtils.formatValidTime(getActivity(),state.validTime)
        binding.ivValidTimeArrow.visibility = if(canEdit) View.VISIBLE else View.GONE
        binding.ivValidTimeTopArrow.visibility = if(canEdit) View.VISIBLE else View.GONE
    }

    @SuppressLint("NewApi")
    private fun renderBottomButton(state: UiState) {
        binding.llBottom.visibility = if (state.showBottom) View.VISIBLE else View.GONE
        val m1Color = getColor(UiConfigR.color.M1)
        // The tint uses M1 at 45% alpha in dark mode and 8% otherwise.
        val bg = if (QuecDarkModeUtil.isDarkMode(this)) {
            ColorAlphaUtil.withAlpha(0.45f, m1Color)
        } else {
            ColorAlphaUtil.withAlpha(0.08f, m1Color)
        }
        binding.tvTest.backgroundTintList = ColorStateList.valueOf(bg)
        binding.tvTest.isEnabled = state.enabled
        binding.tvSave.isEnabled = state.enabled
        // The whole bar fades to 30% when disabled.
        binding.llBottom.alpha = if (state.enabled) 1f else 0.3f
        binding.tvTest.clickNoRepeat { viewModel.sendUiIntent(Test()) }
        binding.tvSave.clickNoRepeat { viewModel.sendUiIntent(Save(onUpdateSuccess = { code, id ->
            finishWithResult(code, id)
        })) }
        binding.toolbar.setNavigationOnClickListener { onNavigationClick(it) }
        binding.tvDelete.clickNoRepeat { viewModel.sendUiIntent(Delete(onDelete = { code, id ->
            finishWithResult(code, id)
        })) }
        // The cached field plus the isShowing check keep repeated emissions from stacking exit
        // dialogs while the flag stays set.
        if (state.showExitTip) {
           showExitDialog()
        }

        var msg = ""
        if(state.showDeleteTip){
            val deleteMsg = String.format(getString(AutoR.string.quec_delete_tip_msg), currentState?.nameState?.name?:"")
            showDeleteDialog(deleteMsg)
        }
        if(state.showEffectTimeFail) {
            // Code -4 only toasts and returns early, so the errorCode and resultCode handling
            // below is skipped for this render.
            if(state.failCode == -4){
                ToastUtils2.showToast(getString(AutoR.string.quec_automate_effective_time_select_fail_tip))
                return
            }
            // The map must hold "title", "message" and "confirm", otherwise the !! below throws.
            val map = WarnTipUtils.getTipMap(getActivity(),state.failCode)
            showWarnDialog(
                map["title"]!!, map["message"]!!,
                map["confirm"]!!
            ){
                // The field is cleared so the next failure builds a fresh dialog. showWarnDialog
                // fixes the texts and callback only when it first creates the dialog.
                it.igT3iIe2oJ()
                warnDialog = null
                viewModel.sendUiIntent(WarnConfirm(true, state.failCode))
                // Code 100008 also closes the screen, reporting 100008 with id 0.
                if(state.failCode == 100008){
                    finishWithResult(100008, 0L)
                }
            }
        }

      if(state.errorCode != 0){
            // The same code emitted twice in a row toasts once. A code that changes away and back
            // toasts again.
            if(state.errorCode != previousState?.uiState?.errorCode){
                when(state.errorCode){
                    1 ->{//创建成功
                       msg = getActivity().getString(AutoR.string.quec_auto_create_succ)
                    }
                    2 ->{//编辑成功
                        msg = getActivity().getString(AutoR.string.quec_auto_edit_succ)
                    }
                    // The message, when present, is toasted now. The screen closes 1000 ms later
                    // with result code 4 and the automation id, or 0 when there is none. The
                    // coroutine is tied to lifecycleScope, so it does not run if the activity is
                    // destroyed first.
                    100015 ->{
                        lifecycleScope.launch {
                            delay(1000)
                            finishWithResult(4,currentState?.automation?.automationId?:0L)
                        }
                        state.message?.let { msg = it }
                    }
                }
                ToastUtils2.showToast(msg)
            }
        }

        // -1 means no test result. 0, 1 and 2 show success, partial success and failure; any other
        // code shows nothing.
        if(state.resultCode != -1){
            if(state.resultCode != previousState?.uiState?.resultCode){
                when(state.resultCode){
                    0->{
                        ToastUtils2.generateFog1(AutoR.string.quec_exe_succ,QuecDarkModeUtil.isDarkMode(QuecBaseApp.getInstance()))
                    }
                    1->{
                        ToastUtils2.showInfoRes(AutoR.string.quec_exe_partial_succ,QuecDarkModeUtil.isDarkMode(QuecBaseApp.getInstance()))
                    }
                    2->{
                        ToastUtils2.generateFog0(AutoR.string.quec_exe_fail,QuecDarkModeUtil.isDarkMode(QuecBaseApp.getInstance()))
                    }
                }
            }
        }

    }

    private fun onNavigationClick(view: View) {
        // Back goes through the view model, which either finishes through the callback or raises
        // the exit prompt instead.
        viewModel.sendUiIntent(Navigate { finish() })
    }

    //通知自动化变更后退出页面
    private fun finishWithResult(resultCode: Int, resultValue: Long) {
        // The event is posted before finish so listeners learn of the change with the same code
        // and id.
        EventBus.getDefault().post(QuecAutoChangedEvent(resultCode,resultValue))
        finish()
    }

    private fun renderTitle(state: NavState) {
        if (state.isCreate) {
            binding.toolbar.title = getString(AutoR.string.quec_automate_create)
            binding.tvDelete.visibility = View.GONE
        } else {
            // An existing automation shows the edit title with a delete button when canEdit is
            // true, otherwise the detail title without one.
            binding.toolbar.title = getString(if (state.canEdit) AutoR.string.quec_automate_edit else AutoR.string.quec_automate_detail)
            binding.tvDelete.visibility = if (state.canEdit) View.VISIBLE else View.GONE
        }

    }

    override fun getViewModelClass(): Class<AutoEditViewModel> {
        return AutoEditViewModel::class.java
    }


    /**
     * 显示删除自动化规则对话框
     * 在用户尝试删除自动化规则时调用，弹出确认对话框
     */
    @SuppressLint("NewApi")
    private fun showDeleteDialog(msg:String) {
        // The message is fixed when the dialog is created. confirmDelete and cancelDelete clear
        // the field, so the next prompt uses the current name.
        if (deleteDialog == null) {
            deleteDialog = ConfirmDialog(getActivity(), R.style.quec_basic_ui_MyDialog)
            deleteDialog!!.setContent(msg, 14
                , getActivity().getColor(UiConfigR.color.W2),false)
            deleteDialog?.setTitleText(getString(AutoR.string.quec_delete_tip_title))
            deleteDialog?.setConfirmButton(getString(UiConfigR.string.quec_delete), getActivity().getColor(UiConfigR.color.M4)) {
                confirmDelete()
            }
            deleteDialog?.setCancelButton(null) {
                cancelDelete()
            }
        }
        if(deleteDialog!=null && !deleteDialog!!.isShowing){
            deleteDialog?.show()
        }
    }

 @SuppressLint("NewApi")
 private fun showExitDialog() {
        if(exitDialog==null){
            exitDialog=ConfirmDialog(getActivity(), R.style.quec_basic_ui_MyDialog)
            exitDialog!!.setContent(getString(AutoR.string.quec_exit_tip_msg), 14
                , getActivity().getColor(UiConfigR.color.W2),true)
            exitDialog?.setTitleText(getString(AutoR.string.quec_exit_tip_title))
            exitDialog?.setConfirmButton(getString(UiConfigR.string.quec_exit), getActivity().getColor(UiConfigR.color.M4)) {
               confirmExit()
            }
            exitDialog?.setCancelButton(null) {
                cancelExit()
            }
        }
     if(exitDialog!=null && !exitDialog!!.isShowing){
         exitDialog?.show()
     }
    }

    /**
     * Clears the field so a new dialog is built next time. The view model is told the exit was
     * declined, and there is no finish callback.
     */
    private fun cancelExit() {
        exitDialog?.dismiss()
        exitDialog = null
        viewModel.sendUiIntent(Exit(false, null))
    }

    /**
     * finish runs only through the callback the view model invokes.
     */
    private fun confirmExit() {
        exitDialog?.dismiss()
        exitDialog = null
        viewModel.sendUiIntent(Exit(true) { finish() })
    }

    /**
     * 取消删除自动化规则
     * 当用户在删除确认对话框中选择取消时调用
     */
    private fun cancelDelete() {
        deleteDialog?.dismiss()
        deleteDialog = null
        viewModel.sendUiIntent(DeleteConfirm(false, null))
    }

    /**
     * 确认删除自动化规则
     * 当用户在删除确认对话框中选择确认时调用
     */
    private fun confirmDelete() {
        deleteDialog?.dismiss()
        deleteDialog = null
        // The delete outcome's code and id are reported through finishWithResult, which also
        // closes the screen.
        viewModel.sendUiIntent(DeleteConfirm(true) { code, id ->
            finishWithResult(code, id)
        })
    }

    //打开帮助
    private fun openHelp(){
        val bundle = Bundle().apply {
            putString(
                "url",
                getString(AutoR.string.quec_business_automation_helper)
            )
            putString("webView_title", getString(AutoR.string.quec_automate_create_help_action))
            putString("TermType", "TYPE_AUTOMATE_HELP")
        }
        NavigationRouter.openWebView(this, bundle)
    }

    /**
       渲染创建的帮助文档
     */
    @SuppressLint("NewApi")
    private fun renderCreateHelp(show: Boolean) {
        // Help stays hidden outside create mode even when show is true.
        val isCreate = currentState?.navState?.isCreate ?: false
        binding.llHelp.visibility = if(show && isCreate) View.VISIBLE else View.GONE
        val text1 = getString(AutoR.string.quec_automate_create_help_1)
        val helpAction = getString(AutoR.string.quec_automate_create_help_action)
        val actionText = "$text1$helpAction"
        // The span covers the first occurrence of helpAction. With text1 of 10 chars and
        // helpAction of 4, it colours chars 10 to 14.
        val start = actionText.indexOf(helpAction)
        val end = start + helpAction.length
        val spannableString = SpannableString(actionText)
        spannableString.setSpan(ForegroundColorSpan(getColor(UiConfigR.color.M1)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvHelpTitle.text = spannableString
        binding.tvHelpTitle.clickNoRepeat {viewModel.sendUiIntent(OpenHelp(onOpen = { openHelp() }))  }
        binding.ivCloseHelp.clickNoRepeat { viewModel.sendUiIntent(CloseHelp()) }
        AutoViewUtils.expandTouchArea(binding.ivCloseHelp, 20)
    }

    override fun initView() {
     if (QuecDarkModeUtil.isDarkMode(QuecBaseApp.getInstance())) {
            binding.ivBigAddCond.setImageResource(R.drawable.quec_basic_ui_ic_add)
            binding.ivBigAddAction.setImageResource(R.drawable.quec_basic_ui_ic_add)
        } else {
            binding.ivBigAddCond.setImageResource(AutoR.drawable.quec_automate_add_item)
            binding.ivBigAddAction.setImageResource(AutoR.drawable.quec_automate_add_item)
        }

        // A missing "create_auto" is treated as create, and a missing "auto_id" as -1. This
        // matches startCreate, which sends no id.
        intent?.let {
            viewModel.sendUiIntent(Load(
                isCreate = it.getBooleanExtra("create_auto", true),
                automationId = it.getLongExtra("auto_id", -1L)))
        }
        // Activity result launchers must be registered before the activity reaches STARTED, which
        // is why this happens in initView.
        effectTimeLauncher = registerForActivityResult(EffectTimeContract(1000,timersProvider)) {
            onEffectTimeResult(it)
        }

        deviceListLauncher = registerForActivityResult(SceneResultExceptContract()) { selectedDevices ->
            onSceneSelected(selectedDevices)
        }
    }

    /**
     * 渲染条件满足规则
     */
    private fun renderConditionRule(state: ConditionRuleState) {
        val canEdit = viewModel.uiState.value.navState.canEdit
        // ruleType 1 shows the "any" label, and every other value shows "all".
        binding.tvSelectedCon.text = if (state.ruleType == 1) getString(AutoR.string.quec_automate_condition_rule_any) else
            getString(AutoR.string.quec_automate_condition_rule_all)
        binding.tvConditionTitle.isEnabled = canEdit
        binding.tvConditionTitle.clickNoRepeat {
            viewModel.sendUiIntent(ConditionRule(state.ruleType))
        }
        binding.tvSelectedCon.isEnabled = canEdit
        binding.tvSelectedCon.clickNoRepeat {
            viewModel.sendUiIntent(ConditionRule(state.ruleType))
        }
        binding.ivTip.isEnabled = canEdit
        binding.ivTip.clickNoRepeat {
            viewModel.sendUiIntent(ConditionRule(state.ruleType))
        }
        binding.ivTip.visibility = if (canEdit) View.VISIBLE else View.GONE
        if (state.showMeetPopup) {
            showSelectMeetPopup(state.ruleType, object : PopupListener<SelectMeetPopup> {
                override fun onCancel(dialog: SelectMeetPopup) {
                    viewModel.sendUiIntent(MeetType(dialog.getSelectedType(), false))
                    selectMeetPopup = null
                }

                override fun onConfirm(dialog: SelectMeetPopup) {
                    viewModel.sendUiIntent(MeetType(dialog.getSelectedType(), true))
                    dialog.igT3iIe2oJ()
                    selectMeetPopup = null
                }
            })
        }

        // The toast appears only for a non-zero timingTip that differs from the previous one.
        if(state.timingTip != 0 && state.timingTip != previousState?.ruleState?.timingTip){
            ToastUtils2.showToast(getString(AutoR.string.quec_auto_only_one_timing))
        }
    }

    /**
     * 渲染名字
     */
    private fun renderName(name: NameState) {
        val showTopInfo = viewModel.uiState.value.navState.showTopInfo
        // The default name is offered as a hint only when the top info row is hidden.
        val canEditTimingName = !showTopInfo
        val canEdit = viewModel.uiState.value.navState.canEdit
        binding.llTop.visibility = if (showTopInfo) View.VISIBLE else View.GONE
        val autoTextName = AutoNameUtils.buildDefaultName(getActivity(),
            viewModel.uiState.value.conditionState.conditions,
            viewModel.uiState.value.actionState.actions)
        // A null or empty name falls back to a name built from the current conditions and actions.
        binding.tvNameTop.text = if(name.name.isNullOrEmpty()) autoTextName else name.name
        binding.tvNameTop.isEnabled = canEdit
        binding.tvNameTop.clickNoRepeat {viewModel.sendUiIntent(NameClick()) }
        binding.ivEditName.visibility = if (canEdit) View.VISIBLE else View.GONE
        if (name.showPopup) {
            showNameEditPopup(canEditTimingName,name.name?:"",autoTextName, object : PopupListener<EditTextPopup> {
                override fun onCancel(dialog: EditTextPopup) {
                    dialog.igT3iIe2oJ()
                    editNamePopup = null
                    viewModel.sendUiIntent(NameEdit(null, null, false, name.id, null))
                }

                override fun onConfirm(dialog: EditTextPopup) {
                    dialog.igT3iIe2oJ()
                    editNamePopup = null
                    val text = (dialog.uIxggvtq7h().findViewById<View>(R.id.edit_content) as TextView).text
                    viewModel.sendUiIntent(NameEdit(text?.toString(), autoTextName, true, name.id) {
                        hideKeyboardOnDismiss()
                    })
                    // A blank name is still sent to the view model. The toast only warns when the
                    // top info row is shown.
                    if (showTopInfo && text.isNullOrBlank()) {
                        ToastUtils2.showToast(getString(AutoR.string.quec_name_connot_be_empty))
                    }
                }
            })
        }
    }

    /**
     * 渲染条件集合
     */
    private fun renderConditionList(state: ConditionListState) {
        // 根据条件是否为空更新头部区域和列表的可见性
        val empty = state.conditions.isEmpty()
        val canEdit = viewModel.uiState.value.navState.canEdit
        // The small add icon appears for a non-empty, editable list. The large add area below is
        // shown only when the list is empty.
        binding.ivAddCondition.visibility = if (!empty && canEdit) View.VISIBLE else View.GONE
        binding.ivAddCondition.isEnabled = canEdit
        binding.ivAddCondition.clickNoRepeat {
            viewModel.sendUiIntent(AddCondition())
        }
        AutoViewUtils.expandTouchArea(binding.ivAddCondition, 20)
        binding.rlBigAddCond.visibility = if (!empty) View.GONE else View.VISIBLE
        binding.rlBigAddCond.isEnabled = canEdit
        binding.rlBigAddCond.clickNoRepeat {
            viewModel.sendUiIntent(AddCondition())
        }

        // The adapter and swipe list are set up once, so canEdit is captured from the first render
        // only. Later changes to canEdit do not reach the adapter.
        if (binding.conditionRecyclerView.adapter == null) {
            conditionAdapter = AutoConditionAdapter(canEdit)
            // 绑定 adapter 到 RecyclerView，并设置 diff 配置
            AutoViewUtils.setupSwipeList(
                getActivity(),
                binding.conditionRecyclerView,
                conditionAdapter!!,
                AutoConditionDiff(),
                AutoViewUtils.dpToPx(getActivity(), 64f),
                { condition ->
                    viewModel.sendUiIntent(ConditionClick(condition))
                },
                { condition ->
                    viewModel.sendUiIntent(ConditionDelete(condition))
                },
                { newList ->
                    viewModel.sendUiIntent(ConditionsChanged(newList))
                },
                canEdit
            )
        }
       // The diff runs only when the list differs from the previous emission. toMutableList hands
       // the adapter a new list instead of the state's own list.
       if(state.conditions != previousState?.conditionState?.conditions){
           conditionAdapter?.setDiffNewData(
               state.conditions.toMutableList()
           )
       }

        if (state.showAddDialog) {
            showAddConditionPop(state.isTimerCondition, object : PopupListener<AddAutoConditionPop> {
                override fun onCancel(dialog: AddAutoConditionPop) {
                    dialog.igT3iIe2oJ()
                    val selectedValue = dialog.data.toInt()
                    viewModel.sendUiIntent(ConditionAdd(selectedValue, false, null))
                    addConditionPop = null
                }

                override fun onConfirm(dialog: AddAutoConditionPop) {
                    dialog.igT3iIe2oJ()
                    val selectedValue = dialog.data.toInt()
                    viewModel.sendUiIntent(ConditionAdd(selectedValue, true) { isFilterGroupDevice, result ->
                        navigateDeviceList(isFilterGroupDevice, result)
                    })
                    addConditionPop = null
                }
            })
        }
        if(state.showTimerDialog){
            showTimerPop(state.timer, object : PopupListener<TimerPop> {
                override fun onCancel(dialog: TimerPop) {
                    dialog.igT3iIe2oJ()
                    // 1 is sent on the timer path and 0 on the property path below.
                    viewModel.sendUiIntent(ConditionValueChanged(1, state.conditionModel, false, null))
                    timerPop = null
                }

                override fun onConfirm(dialog: TimerPop) {
                    dialog.igT3iIe2oJ()
                    viewModel.sendUiIntent(ConditionValueChanged(1, state.conditionModel, true,
                        buildTimeModel(dialog.getSelectedTime(), dialog.getSelectedDays(), state.timer?.timeZone)))
                    timerPop = null
                }
            })
        }

        if (state.showPropertyDialog) {
            // showPropertyDialog must come with deviceInfo set, or the !! throws.
            showDevicePropertyDialog(state.deviceInfo!!, object : PopupListener<DevicePropertyDialog> {
                override fun onCancel(dialog: DevicePropertyDialog) {
                    dialog.igT3iIe2oJ()
                    viewModel.sendUiIntent(ConditionValueChanged(0, state.conditionModel, false, null))
                    devicePropertyDialog = null
                }

                override fun onConfirm(dialog: DevicePropertyDialog) {
                    dialog.igT3iIe2oJ()
                    viewModel.sendUiIntent(ConditionValueChanged(0, state.conditionModel, true, dialog.getSelectedValue()))
                    devicePropertyDialog = null
                }
            })
        }
    }

    /**
     * 渲染动作列表
     */
    private fun renderActions(state: ActionListState) {
        val empty = state.actions.isEmpty()
        val canEdit = viewModel.uiState.value.navState.canEdit
        // INVISIBLE here, unlike GONE for conditions, so the icon keeps its layout space.
        binding.ivAddAction.visibility = if (!empty && canEdit) View.VISIBLE else View.INVISIBLE
        binding.rlAddAction.visibility = if (empty) View.VISIBLE else View.GONE
        AutoViewUtils.expandTouchArea(binding.ivAddAction, 20)
        binding.ivAddAction.isEnabled = canEdit
        binding.ivAddAction.clickNoRepeat { viewModel.sendUiIntent(AddAction()) }
        binding.rlAddAction.isEnabled = canEdit
        binding.rlAddAction.clickNoRepeat { viewModel.sendUiIntent(AddAction()) }
        if (binding.actionRecyclerView.adapter == null) {
            actionAdapter = AutoActionAdapter(canEdit)
            // 绑定 adapter 到 RecyclerView，并设置 diff 配置
            AutoViewUtils.setupSwipeList(
                getActivity(),
                binding.actionRecyclerView,
                actionAdapter!!,
                AutoActionDiff(),
                AutoViewUtils.dpToPx(getActivity(), 64f),
                { action ->
                    viewModel.sendUiIntent(ActionClick(action))
                },
                { action ->
                    viewModel.sendUiIntent(ActionDelete(action))
                },
                { newList ->
                    viewModel.sendUiIntent(ActionsChanged(newList))
                },
                canEdit
            )
        }
        if(state.actions != previousState?.actionState?.actions){
            actionAdapter?.setDiffNewData(state.actions.toMutableList())
        }

        if (state.showAddDialog) {
            showAddActionPop(object : PopupListener<AddAutoActionPop> {
                override fun onCancel(dialog: AddAutoActionPop) {
                    dialog.igT3iIe2oJ()
                    addActionPop = null
                    viewModel.sendUiIntent(AddActionCancel())
                }

                override fun onConfirm(dialog: AddAutoActionPop) {
                    dialog.igT3iIe2oJ()
                    addActionPop = null
                    val selectedValue = dialog.data.toInt()
                    viewModel.sendUiIntent(ActionAdd(selectedValue, true) { isFilterGroupDevice, result ->
                        navigateDeviceList(isFilterGroupDevice, result)
                    })
                }
            })
        }
        if(state.showPropertyDialog){
            // Falls back to type 2 when no action model is set.
            val actionType = state.actionModel?.type?:2
            showDevicePropertyDialog(state.deviceInfo!!, object : PopupListener<DevicePropertyDialog> {
                override fun onCancel(dialog: DevicePropertyDialog) {
                    dialog.igT3iIe2oJ()
                    viewModel.sendUiIntent(ActionValueChanged(actionType, state.actionModel, false, null))
                    devicePropertyDialog = null
                }

                override fun onConfirm(dialog: DevicePropertyDialog) {
                    dialog.igT3iIe2oJ()
                    viewModel.sendUiIntent(ActionValueChanged(actionType, state.actionModel, true, dialog.getSelectedValue()))
                    devicePropertyDialog = null
                }
            })
        }

        if(state.showSceneDialog){
            showSelectSceneDialog(state.scenes, object : PopupListener<SelectSceneDialog> {
                override fun onCancel(dialog: SelectSceneDialog) {
                    dialog.igT3iIe2oJ()
                    // 4 is sent on the scene path and 1 on the delay path below.
                    viewModel.sendUiIntent(ActionValueChanged(4, state.actionModel, false, null))
                    selectSceneDialog = null
                }

                override fun onConfirm(dialog: SelectSceneDialog) {
                    dialog.igT3iIe2oJ()
                    viewModel.sendUiIntent(ActionValueChanged(4, state.actionModel, true, dialog.getSelectedScenes()))
                    selectSceneDialog = null
                }
            })
        }

        if(state.showDelayDialog){
            showDelayPop(state.delaySeconds, object : PopupListener<DelayPop> {
                override fun onCancel(dialog: DelayPop) {
                    dialog.igT3iIe2oJ()
                    viewModel.sendUiIntent(ActionValueChanged(1, state.actionModel, false, null))
                    delayPop = null
                }

                override fun onConfirm(dialog: DelayPop) {
                    dialog.igT3iIe2oJ()
                    viewModel.sendUiIntent(ActionValueChanged(1, state.actionModel, true, dialog.getDelaySeconds()))
                    delayPop = null
                }
            })
        }

    }

    private fun onEffectTimeResult(model: QuecAutomationPreconditionModel?) {
        // A null result means nothing was chosen and is sent as not confirmed.
        viewModel.sendUiIntent(ValidTimeBack(model, model != null))
    }

    private fun showMessage(message: ToastMessage?) {
        if (message != null) {
            ToastUtils2.showToast(message.content)
        }
    }

    private fun navigateEffectTime(model: QuecAutomationPreconditionModel) {
        lifecycleScope.launch(Dispatchers.Default) {
            effectTimeLauncher.launch(model)
        }
    }

    private fun navigateDeviceList(isFilterGroupDevice: Boolean, result: (List<QuecSelecteDeviceModel>) -> Unit) {
        lifecycleScope.launch(Dispatchers.Default) {
            // Only one device-selection request is tracked. A later request replaces the callback,
            // so the result goes to the most recent caller. The screen is always opened with no
            // devices preselected.
            deviceListCallback = result
            deviceListLauncher.launch(Pair(isFilterGroupDevice, emptyList()))
        }
    }

   private fun showSelectMeetPopup( meetType:Int,listener: PopupListener<SelectMeetPopup>) {
       // The popup and its listener are built once. The confirm and cancel callbacks clear the
       // field so the next show uses the new meetType.
       if (selectMeetPopup == null) {
           selectMeetPopup = SelectMeetPopup(getActivity())
           selectMeetPopup!!.setMeetType(meetType)
           selectMeetPopup?.setOnMeetSelectListener {
               listener.onConfirm(selectMeetPopup!!)
           }
           selectMeetPopup?.setPopupGravity(
               BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE,Gravity.TOP or Gravity.LEFT)
           selectMeetPopup?.ZRkylJbLou(4.0f.dp2px())
           selectMeetPopup?.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
               override fun onDismiss() {
                   // 未确认就关闭时按取消处理
                   if(selectMeetPopup?.isConfirmed() == false) {
                       listener.onCancel(selectMeetPopup!!)
                   }
               }
           })
       }
           if (selectMeetPopup != null && !selectMeetPopup!!.c8i4qjICoF()) {
               selectMeetPopup?.zycwLJfeCb(binding.tvSelectedCon)
           }
    }

    private fun showDelayPop( delaySeconds:Int,listener: PopupListener<DelayPop>) {
        if (delayPop == null) {
            // The delay value and listener are fixed at creation, and the callbacks clear the
            // field so the next show rebuilds it.
            delayPop = DelayPop(getActivity(), delaySeconds,listener)

        }
        if (delayPop != null && !delayPop!!.c8i4qjICoF()) {
            delayPop?.OjO8wTnjcR()
        }
    }

    private fun showSelectSceneDialog(list:List<String>,listener: PopupListener<SelectSceneDialog>){
        if(selectSceneDialog==null){
            selectSceneDialog = SelectSceneDialog(getActivity(),list,listener)
        }
        if(selectSceneDialog!=null && !selectSceneDialog!!.c8i4qjICoF()){
            selectSceneDialog?.OjO8wTnjcR()
        }
    }

    /**
     * 显示定时器选择弹窗
     * 用于用户设置自动化触发的定时时间条件
     */
    private fun showTimerPop(model: QuecAutomationTimeModel?, listener: PopupListener<TimerPop>) {
        if (timerPop == null) {
            // A null model passes null time and days to the popup.
            timerPop = TimerPop(getActivity(),model?.time,model?.dayOfWeek, listener)
        }
        if (timerPop != null && !timerPop!!.c8i4qjICoF()) {
            timerPop?.OjO8wTnjcR()
        }

    }

    //选择设备属性
    private fun showDevicePropertyDialog(info: DeviceInfo,listener: PopupListener<DevicePropertyDialog>) {
            if (devicePropertyDialog == null) {
                devicePropertyDialog = DevicePropertyDialog(getActivity(),info,listener)
            }
        if (devicePropertyDialog != null && !devicePropertyDialog!!.c8i4qjICoF()) {
                devicePropertyDialog?.OjO8wTnjcR()
            }
    }

    /**
     * 显示添加自动化条件弹窗
     * 用于用户添加新的自动化触发条件
     */
    private fun showAddConditionPop(isTimerCondition:Boolean,listener: PopupListener<AddAutoConditionPop>) {
        if (addConditionPop == null) {
            addConditionPop = AddAutoConditionPop(getActivity(),isTimerCondition, listener)
        }
        if (addConditionPop != null && !addConditionPop!!.c8i4qjICoF()) {
            addConditionPop?.OjO8wTnjcR()
        }
    }

    private fun showAddActionPop(listener: PopupListener<AddAutoActionPop>) {
            if (addActionPop == null) {
                addActionPop = AddAutoActionPop(getActivity(), listener)
            }
            if (addActionPop != null && !addActionPop!!.c8i4qjICoF()) {
                addActionPop?.OjO8wTnjcR()
            }
    }

    /**
     * 显示自动化规则名称编辑弹窗
     * 用于用户自定义自动化规则的名称
     */
    private fun showNameEditPopup(canEdit:Boolean,name:String,defaultName:String,listener: PopupListener<EditTextPopup>) {
        if(editNamePopup==null){
            editNamePopup = EditTextPopup(getActivity())
                .setPopupTitle(getString(AutoR.string.quec_auto_name))
            val edit = editNamePopup!!.uIxggvtq7h().findViewById<EditText>(R.id.edit_content)
            //设置单行不换行
            edit.setSingleLine()
            //设置末尾显示省略号
            edit.ellipsize = TextUtils.TruncateAt.END
            // The hint holds the generated default name only when name editing is allowed.
            if(canEdit) editNamePopup!!.setHintText(defaultName)
            editNamePopup?.setContentText(name)
            editNamePopup?.setEditTextListener {
                // 标记已处理，关闭时不再回调取消
                editNamePopup!!.uIxggvtq7h().setTag(R.id.edit_content, true)
                listener.onConfirm(editNamePopup!!)
            }
            (editNamePopup?.uIxggvtq7h()?.findViewById<View>(R.id.tv_cancel) as View).clickNoRepeat {
                // Marks the popup as handled so the dismiss listener does not report a second
                // cancel.
                editNamePopup!!.uIxggvtq7h().setTag(R.id.edit_content, true)
                listener.onCancel(editNamePopup!!)
            }
            editNamePopup!!.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {
                    hideKeyboardOnDismiss()
                    // The tag stays null only when the popup closes without either button, and
                    // that case counts as a cancel.
                    val haveEdit = editNamePopup?.uIxggvtq7h()?.getTag(R.id.edit_content)
                    if (haveEdit == null) {
                        listener.onCancel(editNamePopup!!)
                    }
                }
            })

        }
        if(editNamePopup != null && !editNamePopup!!.c8i4qjICoF()){
            editNamePopup!!.OjO8wTnjcR()
        }
    }

    private fun onWarnConfirmClick(cb:(WarnDialog)->Unit,view: View) {
        // warnDialog must still be set here. The confirm callback clears it only after it runs.
        cb(warnDialog!!)
    }

    /**
     * 显示警告对话框
     * 用于显示自动化设置中的警告信息
     */
    private fun showWarnDialog(
        title: String,
        message: String,
        confirmText: String,
        cb:(WarnDialog)->Unit
    ) {
        if (warnDialog == null) {
            warnDialog = WarnDialog(getActivity())
                .setConfirmText(confirmText)
                .setWarnMessage(message)
                .setWarnTitle(title)
                .setOnConfirmClickListener { view ->
                    onWarnConfirmClick(cb,view)
                }
        }
        if (warnDialog != null && !warnDialog!!.c8i4qjICoF()) {
            warnDialog!!.OjO8wTnjcR()
        }
    }

    /**
     * 处理设备选择结果，交给等待结果的回调
     */
    private fun onSceneSelected(devices: List<QuecSelecteDeviceModel>) {
        // Does nothing if no device selection was ever requested.
        deviceListCallback?.invoke(devices)
    }

    private fun hideKeyboardOnDismiss() {
        // Runs 200 ms later, and not at all once the activity is finishing. It hides the keyboard
        // only if some view has focus.
        ThreadUtils.postDelayed(200L) { // 添加延迟
            if (!isFinishing) {
                currentFocus?.let {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }
    }

    override fun allowSwipeBack(): Boolean {
        return true
    }

}
