/*
 * Runs the screen that creates or edits an automation: its conditions and their meet rule, its
 * actions, its name and effective time, and its save, test and delete buttons. Most taps become
 * intents sent to the view model. The state that comes back is split into slices, and each slice
 * has a render function that draws its views and also opens a popup or dialog when a flag such as
 * showDialog or showAddDialog is set. updateState keeps the previous and current state, so
 * one-shot effects such as toasts, warnings and test results fire only when their value changes.
 * Device picking and effective time go out through activity result launchers registered in
 * initView, and their results come back to the view model as intents.
 */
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
import color.ColorUtils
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
import deviceselect.DeviceSelectResult
import model.AutoItem
import exitevent.ExitMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import callback.PopupCallback
import razerdp.basepopup.BasePopupWindow
import router.NavigationRouter
import common.ToastEvent

/**
 * The type arguments bind the view binding, the state, the intent and the view model together, and
 * getViewModelClass must return the same view model class.
 */
class EditAutoActivity : BaseActivity<QuecAutomateEditAutomateBinding, AutoEditState, EditAutoIntent, AutoEditViewModel>() {

    companion object {
        /**
         * Opens the screen for an existing automation: initView reads auto_id and sends it in
         * LoadAutoIntent.
         */
        fun startEdit(context: Context, automate: AutoItem) {
            context.startActivity(Intent().apply {
                putExtra("create_auto", false)
                putExtra("auto_id", automate.automationId)
                setClass(context, EditAutoActivity::class.java)
            })
        }

        /**
         * Puts no auto_id in the intent, so initView falls back to -1L and loads with that id.
         */
        fun startCreate(context: Context) {
            context.startActivity(Intent().apply {
                putExtra("create_auto", true)
                setClass(context,EditAutoActivity::class.java)
            })
        }
    }

    /**
     * Each popup and dialog field below is built once, shown only when it is not already showing,
     * and set back to null in its callbacks, so the next request builds a fresh one with current
     * data.
     */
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

    /**
     * Set by navigateDeviceList just before the picker launches and invoked by onSceneSelected.
     * Only the latest request is kept, so a second launch replaces the callback of the first.
     */
    private var deviceListCallback: ((List<QuecSelecteDeviceModel>) -> Unit)? = null

    /**
     * Assigned in initView; calling navigateEffectTime before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var effectTimeLauncher: ActivityResultLauncher<QuecAutomationPreconditionModel>

    private lateinit var deviceListLauncher: ActivityResultLauncher<Pair<Boolean, List<QuecSelecteDeviceModel>>>

    private var editNamePopup:EditTextPopup? =null

    /**
     * previousState and currentState are the only memory of past renders; every changed-value
     * check below compares against previousState.
     */
    private var previousState: AutoEditState? = null

    private var currentState: AutoEditState? = null

    //用于时间生效时间被定时器占用的情况，过滤定时器占用的时间
    private var timersProvider: () -> List<QuecAutomationTimeModel> = {
       currentState?.conditionState?.conditions?.filter {
            // The lambda reads currentState each time it is called, so the contract sees the
            // conditions at launch time, not at registration. Example: conditions [type 1 with
            // time set, type 0, type 1 with time null] give a list of one time model.
            it.type == 1 && it.time!=null
        }?.map { it.time!! }?: emptyList()
    }

   override fun inflateBinding(): QuecAutomateEditAutomateBinding {
        return QuecAutomateEditAutomateBinding.inflate(layoutInflater)
    }

    /**
     * Runs on the main thread when an ExitMessage is posted on EventBus and closes the screen; any
     * exception from finish is swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: ExitMessage){
        try {
            finish()
        }catch (e:Exception){

        }
    }


    override fun observeState() {
        // Stores every emitted state before the slice renderers use it; those renderers read
        // currentState for names and ids and read previousState to tell a new value from a
        // repeated one.
        observe({ it }) {
            updateState(it)
        }
        observe(AutoEditState::loading) { isLoading ->
            setLoading(isLoading)
        }
        // The title slice drives both the help banner and the toolbar, since both depend on isNew.
        observe(AutoEditState::titleState) {
            renderCreateHelp(it.isNew)
            renderTitle(it)
        }
        observe(AutoEditState::meetTypeState) {
            renderConditionRule(it)
        }
        observe(AutoEditState::conditionState) {
            renderConditionList(it)
        }
        observe(AutoEditState::actionState) {
            renderActions(it)
        }
        observe(AutoEditState::nameState) {
            renderName(it)
        }
        observe(AutoEditState::preconditionState) {
            renderValidTime(it)
        }
        observe(AutoEditState::bottomState) {
            renderBottomButton(it)
        }
        observe(AutoEditState::toast) { message ->
            showMessage(message)
        }
    }

    /**
     * Shifts the old current state into previousState; after the first emission previousState is
     * still null, so every changed-value check passes once.
     */
    private fun updateState(newUiState: AutoEditState) {
        previousState = currentState // 更新上一个状态
        currentState = newUiState // 更新当前状态
    }

    /**
     * Fills the top row and the bottom row with the same text and click handler; only one is
     * visible. titleState is read from viewModel.uiState.value rather than from the slice, so edit
     * permission reflects the latest state.
     */
    private fun renderValidTime(state: PreconditionState) {
       val canEdit = viewModel.uiState.value.titleState.canEdit
       // An existing automation shows its name and effective time on top; a new one at the bottom.
       val showTopInfo = !viewModel.uiState.value.titleState.isNew
       val isCreate = viewModel.uiState.value.titleState.isNew
        // renderName sets llTop with the same rule, so the two renderers agree on its visibility
        // whichever runs last.
        binding.llTop.visibility = if(showTopInfo) View.VISIBLE else View.GONE
        binding.llValidTime.visibility = if(isCreate)View.VISIBLE else View.GONE
        binding.llValidTime.isEnabled = canEdit
        binding.llValidTime.clickNoRepeat {
            // The callback captures state.precondition from this render; the view model decides
            // whether to call it, and only then does the effective-time page open with that model.
            viewModel.sendUiIntent(PreconditionClickIntent { navigateEffectTime(state.precondition) }) }
        binding.llValidTimeTop.isEnabled = canEdit
        binding.llValidTimeTop.clickNoRepeat { viewModel.sendUiIntent(PreconditionClickIntent { navigateEffectTime(state.precondition) }) }
        binding.tvValidTime.text = ValidTimeUtils.formatValidTime(getActivity(),state.precondition)
        binding.tvValidTimeTop.text = ValidTimeUtils.formatValidTime(getActivity(),state.precondition)
        binding.ivValidTimeArrow.visibility = if(canEdit) View.VISIBLE else View.GONE
        binding.ivValidTimeTopArrow.visibility = if(canEdit) View.VISIBLE else View.GONE
    }

    @SuppressLint("NewApi")
    private fun renderBottomButton(state: BottomState) {
        // The whole bottom bar is hidden when the automation cannot be edited.
        binding.llBottom.visibility = if (state.canEdit) View.VISIBLE else View.GONE
        val m1Color = getColor(UiConfigR.color.M1)
        // Tints the test button with the M1 color at 45% alpha in dark mode and 8% in light mode.
        val bg = if (QuecDarkModeUtil.isDarkMode(this)) {
            ColorUtils.applyAlpha(0.45f, m1Color)
        } else {
            ColorUtils.applyAlpha(0.08f, m1Color)
        }
        binding.tvTest.backgroundTintList = ColorStateList.valueOf(bg)
        binding.tvTest.isEnabled = state.testEnable
        // Save and test share the testEnable flag; when it is false both are disabled and the bar
        // is dimmed to 30% alpha.
        binding.tvSave.isEnabled = state.testEnable
        binding.llBottom.alpha = if (state.testEnable) 1f else 0.3f
        binding.tvTest.clickNoRepeat { viewModel.sendUiIntent(AutoTestIntent()) }
        // The view model reports a finished save through this callback, which toasts and closes
        // the screen.
        binding.tvSave.clickNoRepeat { viewModel.sendUiIntent(SaveIntent { code, id ->
            onSaved(code, id)
        }) }
        binding.toolbar.setNavigationOnClickListener { onNavigationClick(it) }
        binding.tvDelete.clickNoRepeat { viewModel.sendUiIntent(DeleteClickIntent()) }
        // The flag may stay set across renders; showExitDialog does not show a second dialog while
        // one is showing.
        if (state.showExitDialog) {
           showExitDialog()
        }

        var msg = ""
        if(state.showDeleteDialog){
            // The delete message is filled with the current name, or an empty string when there is
            // none.
            val deleteMsg = String.format(getString(AutoR.string.quec_delete_tip_msg), currentState?.nameState?.name?:"")
            showDeleteDialog(deleteMsg)
        }
        // The checks of a save or test (-1, -2, -3), an effective time refused (-4) and an ended
        // session (100008) warn once per new code; confirming clears the code.
        val failCode = state.errorCode
        // The check against the previous error code means a code is handled once when it arrives.
        // Example: -2 after 0 opens the warning, and a later render with -2 still set does nothing
        // until the code changes.
        if(failCode in listOf(-1, -2, -3, -4, 100008) && failCode != previousState?.bottomState?.errorCode) {
            if(failCode == -4){
                ToastUtils2.showToast(getString(AutoR.string.quec_automate_effective_time_select_fail_tip))
                // This return also skips the success toasts and test result below for this render.
                return
            }
            // The tip map must hold title, message and confirm for this code, or the !! below
            // throws.
            val map = WarnTipUtils.getTipMap(getActivity(),failCode)
            showWarnDialog(
                map["title"]!!, map["message"]!!,
                map["confirm"]!!
            ){
                it.dismiss()
                warnDialog = null
                // Sends the handled code back to the view model; for 100008 the screen then closes
                // with result 100008 and id 0.
                viewModel.sendUiIntent(ErrorCodeIntent(failCode))
                if(failCode == 100008){
                    finishWithResult(100008, 0L)
                }
            }
        }

      // The fail codes above also reach this block but match no branch, so msg stays empty and no
      // second toast shows.
      if(state.errorCode != 0){
            if(state.errorCode != previousState?.bottomState?.errorCode){
                when(state.errorCode){
                    1 ->{//创建成功
                       msg = getActivity().getString(AutoR.string.quec_auto_create_succ)
                    }
                    2 ->{//编辑成功
                        msg = getActivity().getString(AutoR.string.quec_auto_edit_succ)
                    }
                    100015 ->{
                        // Launched in lifecycleScope, so the delayed finish is cancelled if the
                        // activity is destroyed within the second.
                        lifecycleScope.launch {
                            delay(1000)
                            finishWithResult(4,currentState?.automation?.automationId?:0L)
                        }
                        // The toast for 100015 shows errorMsg only when the view model supplied
                        // one.
                        state.errorMsg?.let { msg = it }
                    }
                }
                if (msg.isNotEmpty()) ToastUtils2.showToast(msg)
            }
        }

        // A test result shows once: 0, 1 and 2 show success, partial success and failure.
        if(state.showTestResult){
            // Only a change of showTestResult to true shows a toast; a testStatus other than 0, 1
            // or 2 shows nothing. Dark mode is read from the application instance, not from this
            // activity.
            if(state.showTestResult != previousState?.bottomState?.showTestResult){
                when(state.testStatus){
                    0->{
                        ToastUtils2.showSuccessRes(AutoR.string.quec_exe_succ,QuecDarkModeUtil.isDarkMode(QuecBaseApp.getInstance()))
                    }
                    1->{
                        ToastUtils2.showWarningRes(AutoR.string.quec_exe_partial_succ,QuecDarkModeUtil.isDarkMode(QuecBaseApp.getInstance()))
                    }
                    2->{
                        ToastUtils2.showInfoRes(AutoR.string.quec_exe_fail,QuecDarkModeUtil.isDarkMode(QuecBaseApp.getInstance()))
                    }
                }
            }
        }

    }

    private fun onNavigationClick(view: View) {
        // The screen closes only if the view model invokes the callback; otherwise back is left to
        // the state it sets, such as the exit dialog.
        viewModel.sendUiIntent(BackIntent { _, _ -> finish() })
    }

    // A saved automation: created (1) or edited (2).
    private fun onSaved(code: Int, id: Long) {
        // Any code other than 1 shows the edit message; the code and id are then posted by
        // finishWithResult.
        ToastUtils2.showToast(getString(if (code == 1) AutoR.string.quec_auto_create_succ else AutoR.string.quec_auto_edit_succ))
        finishWithResult(code, id)
    }

    //通知自动化变更后退出页面
    private fun finishWithResult(resultCode: Int, resultValue: Long) {
        // Posts the event before finish so subscribers learn the result code and automation id;
        // this file posts 1 or 2 after a save, 4 after delete or code 100015, and 100008 after a
        // confirmed warning.
        EventBus.getDefault().post(QuecAutoChangedEvent(resultCode,resultValue))
        finish()
    }

    private fun renderTitle(state: AutoTitleState) {
        // A new automation shows the create title with no delete; an existing one shows edit plus
        // delete when editable, or the detail title without delete.
        if (state.isNew) {
            binding.toolbar.title = getString(AutoR.string.quec_automate_create)
            binding.tvDelete.visibility = View.GONE
        } else {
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
        if (deleteDialog == null) {
            // The message is set only when the dialog is built; because cancel and confirm clear
            // the field, each new delete request builds a dialog with the current name.
            deleteDialog = ConfirmDialog(getActivity(), R.style.quec_basic_ui_MyDialog)
            deleteDialog!!.setContent(msg, 14
                , getActivity().getColor(UiConfigR.color.W2),false)
            deleteDialog?.setTitleText(getString(AutoR.string.quec_delete_tip_title))
            // Confirm runs confirmDelete; the cancel button text is passed as null and runs
            // cancelDelete.
            deleteDialog?.setConfirmButton(getString(com.galrenex.ui.config.`R$string`.quec_delete), getActivity().getColor(UiConfigR.color.M4)) {
                confirmDelete()
            }
            deleteDialog?.setCancelButton(null) {
                cancelDelete()
            }
        }
        // Stops a repeated render with showDeleteDialog still set from showing the dialog again.
        if(deleteDialog!=null && !deleteDialog!!.isShowing){
            deleteDialog?.show()
        }
    }

 @SuppressLint("NewApi")
 private fun showExitDialog() {
        // Same build-once, show-if-hidden pattern as showDeleteDialog, with fixed exit texts.
        if(exitDialog==null){
            exitDialog=ConfirmDialog(getActivity(), R.style.quec_basic_ui_MyDialog)
            exitDialog!!.setContent(getString(AutoR.string.quec_exit_tip_msg), 14
                , getActivity().getColor(UiConfigR.color.W2),true)
            exitDialog?.setTitleText(getString(AutoR.string.quec_exit_tip_title))
            exitDialog?.setConfirmButton(getString(com.galrenex.ui.config.`R$string`.quec_exit), getActivity().getColor(UiConfigR.color.M4)) {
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

    private fun cancelExit() {
        exitDialog?.dismiss()
        // Clearing the field lets the next exit request build a new dialog; the false result
        // carries no callback.
        exitDialog = null
        viewModel.sendUiIntent(ExitDialogResultIntent(false, null))
    }

    private fun confirmExit() {
        exitDialog?.dismiss()
        exitDialog = null
        // The screen closes only if the view model invokes the finish callback it receives with
        // the true result.
        viewModel.sendUiIntent(ExitDialogResultIntent(true) { _, _ -> finish() })
    }

    /**
     * 取消删除自动化规则
     * 当用户在删除确认对话框中选择取消时调用
     */
    private fun cancelDelete() {
        deleteDialog?.dismiss()
        deleteDialog = null
        viewModel.sendUiIntent(DeleteAutoIntent(false, null))
    }

    /**
     * 确认删除自动化规则
     * 当用户在删除确认对话框中选择确认时调用
     */
    private fun confirmDelete() {
        deleteDialog?.dismiss()
        // The field is cleared before the intent, so a failed delete can show a fresh dialog; on
        // success the screen closes with result 4 and the automation id, or 0 when none is loaded.
        deleteDialog = null
        viewModel.sendUiIntent(DeleteAutoIntent(true) {
            finishWithResult(4, currentState?.automation?.automationId ?: 0L)
        })
    }

    //打开帮助
    private fun openHelp(){
        // The web page route receives the help URL string, the page title and the term type under
        // these keys.
        val bundle = Bundle().apply {
            putString(
                "url",
                getString(AutoR.string.quec_business_automation_helper)
            )
            putString("webView_title", getString(AutoR.string.quec_automate_create_help_action))
            putString("TermType", "TYPE_AUTOMATE_HELP")
        }
        NavigationRouter.WebPage.start(this, bundle)
    }

    /**
       渲染创建的帮助文档
     */
    @SuppressLint("NewApi")
    private fun renderCreateHelp(show: Boolean) {
        // Before any state has been stored, the show argument stands in for isNew; the banner is
        // visible only when both are true.
        val isCreate = currentState?.titleState?.isNew ?: show
        binding.llHelp.visibility = if(show && isCreate) View.VISIBLE else View.GONE
        val text1 = getString(AutoR.string.quec_automate_create_help_1)
        val helpAction = getString(AutoR.string.quec_automate_create_help_action)
        val actionText = "$text1$helpAction"
        // Colors only the help action text. Example: text1 of 11 characters and helpAction of 10
        // give start 11 and end 21. indexOf finds the first match, so if text1 already contains
        // helpAction the colored range falls inside text1.
        val start = actionText.indexOf(helpAction)
        val end = start + helpAction.length
        val spannableString = SpannableString(actionText)
        spannableString.setSpan(ForegroundColorSpan(getColor(UiConfigR.color.M1)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvHelpTitle.text = spannableString
        binding.tvHelpTitle.clickNoRepeat { openHelp() }
        // Closing only hides the banner; a later call of renderCreateHelp with show true makes it
        // visible again.
        binding.ivCloseHelp.clickNoRepeat { binding.llHelp.visibility = View.GONE }
        AutoViewUtils.expandTouchArea(binding.ivCloseHelp, 20)
    }

    /**
     * Chooses the big add icons for dark or light mode, asks the view model to load, and registers
     * both launchers; registerForActivityResult has to run before the activity reaches STARTED.
     */
    override fun initView() {
     if (QuecDarkModeUtil.isDarkMode(QuecBaseApp.getInstance())) {
            binding.ivBigAddCond.setImageResource(R.drawable.quec_basic_ui_ic_add)
            binding.ivBigAddAction.setImageResource(R.drawable.quec_basic_ui_ic_add)
        } else {
            binding.ivBigAddCond.setImageResource(AutoR.drawable.quec_automate_add_item)
            binding.ivBigAddAction.setImageResource(AutoR.drawable.quec_automate_add_item)
        }

        intent?.let {
            // auto_id is absent when the screen is opened by startCreate, so -1L is sent.
            viewModel.sendUiIntent(LoadAutoIntent(it.getLongExtra("auto_id", -1L)))
        }
        // The contract gets timersProvider so the effective-time page can see the times already
        // taken by timer conditions.
        effectTimeLauncher = registerForActivityResult(EffectTimeContract(1000,timersProvider)) {
            onEffectTimeResult(it)
        }

        // The picked devices go to onSceneSelected, which hands them to whichever callback
        // navigateDeviceList stored last.
        deviceListLauncher = registerForActivityResult(SceneResultExceptContract()) { selectedDevices ->
            onSceneSelected(selectedDevices)
        }
    }

    /**
     * 渲染条件满足规则
     */
    private fun renderConditionRule(state: MeetTypeState) {
        // Condition type 1 shows the "any" rule text and every other value shows "all". The title,
        // the rule text and the tip icon each send MeetTypeClickIntent.
        val canEdit = viewModel.uiState.value.titleState.canEdit
        binding.tvSelectedCon.text = if (state.conditionType == 1) getString(AutoR.string.quec_automate_condition_rule_any) else
            getString(AutoR.string.quec_automate_condition_rule_all)
        binding.tvConditionTitle.isEnabled = canEdit
        binding.tvConditionTitle.clickNoRepeat {
            viewModel.sendUiIntent(MeetTypeClickIntent())
        }
        binding.tvSelectedCon.isEnabled = canEdit
        binding.tvSelectedCon.clickNoRepeat {
            viewModel.sendUiIntent(MeetTypeClickIntent())
        }
        binding.ivTip.isEnabled = canEdit
        binding.ivTip.clickNoRepeat {
            viewModel.sendUiIntent(MeetTypeClickIntent())
        }
        binding.ivTip.visibility = if (canEdit) View.VISIBLE else View.GONE
        // Cancel sends the popup's current type with false; confirm sends it with true and
        // dismisses. Both clear the field.
        if (state.showDialog) {
            showSelectMeetPopup(state.conditionType, object : PopupCallback<SelectMeetPopup> {
                override fun onCancel(dialog: SelectMeetPopup) {
                    // Reached from the popup's dismiss listener, which calls it only when the
                    // popup was closed without a selection.
                    viewModel.sendUiIntent(ChangeMeetTypeIntent(dialog.getType(), false))
                    selectMeetPopup = null
                }

                override fun onConfirm(dialog: SelectMeetPopup) {
                    viewModel.sendUiIntent(ChangeMeetTypeIntent(dialog.getType(), true))
                    dialog.dismiss()
                    selectMeetPopup = null
                }
            })
        }

        // The tip toast shows once, when tipType becomes non-zero or changes.
        if(state.tipType != 0 && state.tipType != previousState?.meetTypeState?.tipType){
            ToastUtils2.showToast(getString(AutoR.string.quec_auto_only_one_timing))
        }
    }

    /**
     * 渲染名字
     */
    private fun renderName(name: NameState) {
        // Only a new automation gets the default name as the edit hint; an existing one shows its
        // name on top instead.
        val showTopInfo = !viewModel.uiState.value.titleState.isNew
        val canEditTimingName = !showTopInfo
        val canEdit = viewModel.uiState.value.titleState.canEdit
        binding.llTop.visibility = if (showTopInfo) View.VISIBLE else View.GONE
        // The default name is built from the current conditions and actions, so it changes as they
        // are edited.
        val autoTextName = AutoNameUtils.buildDefaultName(getActivity(),
            viewModel.uiState.value.conditionState.conditions,
            viewModel.uiState.value.actionState.actions)
        // Only null or empty falls back to the default name; a name of spaces is shown as it is.
        binding.tvNameTop.text = if(name.name.isNullOrEmpty()) autoTextName else name.name
        binding.tvNameTop.isEnabled = canEdit
        binding.tvNameTop.clickNoRepeat {viewModel.sendUiIntent(EditNameIntent()) }
        binding.ivEditName.visibility = if (canEdit) View.VISIBLE else View.GONE
        if (name.showDialog) {
            showNameEditPopup(canEditTimingName,name.name?:"",autoTextName, object : PopupCallback<EditTextPopup> {
                override fun onCancel(dialog: EditTextPopup) {
                    dialog.dismiss()
                    editNamePopup = null
                    // Cancel reports null text along with the default name and passes no callback.
                    viewModel.sendUiIntent(NameResultIntent(null, autoTextName, false, null))
                }

                override fun onConfirm(dialog: EditTextPopup) {
                    dialog.dismiss()
                    editNamePopup = null
                    // Reads the typed text straight from the popup's edit_content view.
                    val text = (dialog.contentView.findViewById<View>(R.id.edit_content) as TextView).text
                    hideKeyboardOnDismiss()
                    // The callback lets the view model close the screen through onSaved if it
                    // saves on this confirm.
                    viewModel.sendUiIntent(NameResultIntent(text?.toString(), autoTextName, true) { code, id ->
                        onSaved(code, id)
                    })
                    // The empty-name toast is shown only for an existing automation; for a new one
                    // a blank entry shows no toast.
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
    private fun renderConditionList(state: ConditionState) {
        // 根据条件是否为空更新头部区域和列表的可见性
        val empty = state.conditions.isEmpty()
        val canEdit = viewModel.uiState.value.titleState.canEdit
        // A non-empty list shows the small add icon when editable; an empty list shows the large
        // add block instead.
        binding.ivAddCondition.visibility = if (!empty && canEdit) View.VISIBLE else View.GONE
        binding.ivAddCondition.isEnabled = canEdit
        binding.ivAddCondition.clickNoRepeat {
            viewModel.sendUiIntent(AddConditionClickIntent())
        }
        AutoViewUtils.expandTouchArea(binding.ivAddCondition, 20)
        binding.rlBigAddCond.visibility = if (!empty) View.GONE else View.VISIBLE
        binding.rlBigAddCond.isEnabled = canEdit
        binding.rlBigAddCond.clickNoRepeat {
            viewModel.sendUiIntent(AddConditionClickIntent())
        }

        // The adapter and swipe list are set up once, using canEdit from the first render; a later
        // change of canEdit does not reach them. Click, swipe-remove and reorder each become an
        // intent.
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
                    viewModel.sendUiIntent(ConditionClickIntent(condition))
                },
                { condition ->
                    viewModel.sendUiIntent(RemoveConditionIntent(condition))
                },
                { newList ->
                    viewModel.sendUiIntent(SortConditionsIntent(newList))
                },
                canEdit
            )
        }
       // Compared by equals with the previous list; a changed list is copied with toMutableList
       // before the adapter diffs it.
       if(state.conditions != previousState?.conditionState?.conditions){
           conditionAdapter?.setDiffNewData(
               state.conditions.toMutableList()
           )
       }

        if (state.showAddDialog) {
            // meetValid is passed as the popup's timer flag.
            showAddConditionPop(state.meetValid, object : PopupCallback<AddAutoConditionPop> {
                override fun onCancel(dialog: AddAutoConditionPop) {
                    dialog.dismiss()
                    // The popup's data is the chosen option, converted to Int; toInt throws if it
                    // is not numeric.
                    val selectedValue = dialog.data.toInt()
                    viewModel.sendUiIntent(MeetTypeIntent(selectedValue, false, null))
                    addConditionPop = null
                }

                override fun onConfirm(dialog: AddAutoConditionPop) {
                    dialog.dismiss()
                    val selectedValue = dialog.data.toInt()
                    // A device condition: the picked devices become conditions (group devices can not).
                    viewModel.sendUiIntent(MeetTypeIntent(selectedValue, true) {
                        // Passing true filters out group devices in the picker; the picker opens
                        // only if the view model invokes this callback.
                        navigateDeviceList(true) { devices ->
                            viewModel.sendUiIntent(ConditionAddIntent(0, null, true, devices))
                        }
                    })
                    addConditionPop = null
                }
            })
        }
        if(state.showTimePicker){
            // Editing an existing timer preloads its time and days; a new timer has no
            // editCondition and starts with null.
            showTimerPop(state.editCondition?.time, object : PopupCallback<TimerPop> {
                override fun onCancel(dialog: TimerPop) {
                    dialog.dismiss()
                    viewModel.sendUiIntent(ConditionAddIntent(1, state.editCondition, false, null))
                    timerPop = null
                }

                override fun onConfirm(dialog: TimerPop) {
                    dialog.dismiss()
                    viewModel.sendUiIntent(ConditionAddIntent(1, state.editCondition, true,
                        buildTimeModel(dialog.getSelectedTime(), dialog.getSelectedDays(), state.editCondition?.time?.timeZone)))
                    timerPop = null
                }
            })
        }

        if (state.showPropertyDialog) {
            // showPropertyDialog must come with selectResult set, or the !! throws.
            showDevicePropertyDialog(state.selectResult!!, object : PopupCallback<DevicePropertyDialog> {
                override fun onCancel(dialog: DevicePropertyDialog) {
                    dialog.dismiss()
                    // Type 0 marks a device-property condition; cancel passes null as the value.
                    viewModel.sendUiIntent(ConditionAddIntent(0, state.editCondition, false, null))
                    devicePropertyDialog = null
                }

                override fun onConfirm(dialog: DevicePropertyDialog) {
                    dialog.dismiss()
                    viewModel.sendUiIntent(ConditionAddIntent(0, state.editCondition, true, dialog.getSelectedValue()))
                    devicePropertyDialog = null
                }
            })
        }
    }

    /**
     * 渲染动作列表
     */
    private fun renderActions(state: ActionState) {
        val empty = state.actions.isEmpty()
        val canEdit = viewModel.uiState.value.titleState.canEdit
        // The small add icon uses INVISIBLE rather than GONE, so the header keeps its space when
        // it is hidden.
        binding.ivAddAction.visibility = if (!empty && canEdit) View.VISIBLE else View.INVISIBLE
        binding.rlAddAction.visibility = if (empty) View.VISIBLE else View.GONE
        AutoViewUtils.expandTouchArea(binding.ivAddAction, 20)
        binding.ivAddAction.isEnabled = canEdit
        binding.ivAddAction.clickNoRepeat { viewModel.sendUiIntent(AddActionClickIntent()) }
        binding.rlAddAction.isEnabled = canEdit
        binding.rlAddAction.clickNoRepeat { viewModel.sendUiIntent(AddActionClickIntent()) }
        // Same one-time setup as the condition list, with the same fixed canEdit.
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
                    viewModel.sendUiIntent(ActionClickIntent(action))
                },
                { action ->
                    viewModel.sendUiIntent(RemoveActionIntent(action))
                },
                { newList ->
                    viewModel.sendUiIntent(SortActionsIntent(newList))
                },
                canEdit
            )
        }
        // Only a changed action list is handed to the adapter, as a copy.
        if(state.actions != previousState?.actionState?.actions){
            actionAdapter?.setDiffNewData(state.actions.toMutableList())
        }

        if (state.showAddDialog) {
            showAddActionPop(object : PopupCallback<AddAutoActionPop> {
                override fun onCancel(dialog: AddAutoActionPop) {
                    dialog.dismiss()
                    addActionPop = null
                    // Cancel only tells the view model that the popup closed.
                    viewModel.sendUiIntent(AddActionDismissIntent())
                }

                override fun onConfirm(dialog: AddAutoActionPop) {
                    dialog.dismiss()
                    addActionPop = null
                    val selectedValue = dialog.data.toInt()
                    // Device actions: the picked devices become actions.
                    viewModel.sendUiIntent(SelectActionTypeIntent(selectedValue) {
                        navigateDeviceList(false) { devices ->
                            viewModel.sendUiIntent(ActionUpdateIntent(selectedValue, null, true, devices))
                        }
                    })
                }
            })
        }
        if(state.showPropertyDialog){
            // A new action has no editAction, so type 2 is used for the property result.
            val actionType = state.editAction?.type?:2
            showDevicePropertyDialog(state.selectResult!!, object : PopupCallback<DevicePropertyDialog> {
                override fun onCancel(dialog: DevicePropertyDialog) {
                    dialog.dismiss()
                    viewModel.sendUiIntent(ActionUpdateIntent(actionType, state.editAction, false, null))
                    devicePropertyDialog = null
                }

                override fun onConfirm(dialog: DevicePropertyDialog) {
                    dialog.dismiss()
                    viewModel.sendUiIntent(ActionUpdateIntent(actionType, state.editAction, true, dialog.getSelectedValue()))
                    devicePropertyDialog = null
                }
            })
        }

        if(state.showScenePicker){
            // Scene results are sent with action type 4, and the picker is given the scene ids
            // already chosen.
            showSelectSceneDialog(state.sceneIds, object : PopupCallback<SelectSceneDialog> {
                override fun onCancel(dialog: SelectSceneDialog) {
                    dialog.dismiss()
                    viewModel.sendUiIntent(ActionUpdateIntent(4, state.editAction, false, null))
                    selectSceneDialog = null
                }

                override fun onConfirm(dialog: SelectSceneDialog) {
                    dialog.dismiss()
                    viewModel.sendUiIntent(ActionUpdateIntent(4, state.editAction, true, dialog.getSelectedScenes()))
                    selectSceneDialog = null
                }
            })
        }

        if(state.showDelayPicker){
            // Delay results are sent with action type 1; a new delay starts at 0 seconds.
            showDelayPop(state.editAction?.delayTime ?: 0, object : PopupCallback<DelayPop> {
                override fun onCancel(dialog: DelayPop) {
                    dialog.dismiss()
                    viewModel.sendUiIntent(ActionUpdateIntent(1, state.editAction, false, null))
                    delayPop = null
                }

                override fun onConfirm(dialog: DelayPop) {
                    dialog.dismiss()
                    viewModel.sendUiIntent(ActionUpdateIntent(1, state.editAction, true, dialog.getDelaySeconds()))
                    delayPop = null
                }
            })
        }

    }

    private fun onEffectTimeResult(model: QuecAutomationPreconditionModel?) {
        // A null result means the page returned nothing, so an empty model is sent with false.
        viewModel.sendUiIntent(PreconditionResultIntent(model ?: QuecAutomationPreconditionModel(), model != null))
    }

    /**
     * A null toast event is ignored.
     */
    private fun showMessage(message: ToastEvent?) {
        if (message != null) {
            ToastUtils2.showToast(message.message)
        }
    }

    private fun navigateEffectTime(model: QuecAutomationPreconditionModel) {
        // The launcher runs inside lifecycleScope on the main thread, so a request is dropped once
        // the activity is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            effectTimeLauncher.launch(model)
        }
    }

    private fun navigateDeviceList(isFilterGroupDevice: Boolean, result: (List<QuecSelecteDeviceModel>) -> Unit) {
        lifecycleScope.launch(Dispatchers.Main) {
            // The callback must be stored before the launch so the result can find it; the picker
            // starts with the filter flag and no preselected devices.
            deviceListCallback = result
            deviceListLauncher.launch(Pair(isFilterGroupDevice, emptyList()))
        }
    }

   /**
    * The popup is anchored to the rule text, aligned to its top-left side and shifted 4 dp on x;
    * the confirm listener passes the popup to onConfirm.
    */
   private fun showSelectMeetPopup( meetType:Int,listener: PopupCallback<SelectMeetPopup>) {
       if (selectMeetPopup == null) {
           selectMeetPopup = SelectMeetPopup(getActivity())
           selectMeetPopup!!.setType(meetType)
           selectMeetPopup?.setListener {
               listener.onConfirm(selectMeetPopup!!)
           }
           selectMeetPopup?.setPopupGravity(
               BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE,Gravity.TOP or Gravity.LEFT)
           selectMeetPopup?.setOffsetX(4.0f.dp2px())
           selectMeetPopup?.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
               override fun onDismiss() {
                   // 未确认就关闭时按取消处理
                   if(selectMeetPopup?.isSelected() == false) {
                       // isSelected returning true means confirm already ran, so the dismiss
                       // listener does not send a cancel as well.
                       listener.onCancel(selectMeetPopup!!)
                   }
               }
           })
       }
           if (selectMeetPopup != null && !selectMeetPopup!!.isShowing()) {
               selectMeetPopup?.showPopupWindow(binding.tvSelectedCon)
           }
    }

    private fun showDelayPop( delaySeconds:Int,listener: PopupCallback<DelayPop>) {
        // The listener goes into the popup, which reports confirm and cancel itself; the delay is
        // used only when the popup is built.
        if (delayPop == null) {
            delayPop = DelayPop(getActivity(), delaySeconds,listener)

        }
        if (delayPop != null && !delayPop!!.isShowing()) {
            delayPop?.showPopupWindow()
        }
    }

    private fun showSelectSceneDialog(list:List<String>,listener: PopupCallback<SelectSceneDialog>){
        // The already chosen ids are passed only when the dialog is built; a dialog kept in the
        // field keeps its first list.
        if(selectSceneDialog==null){
            selectSceneDialog = SelectSceneDialog(getActivity(),list,listener)
        }
        if(selectSceneDialog!=null && !selectSceneDialog!!.isShowing()){
            selectSceneDialog?.showPopupWindow()
        }
    }

    /**
     * 显示定时器选择弹窗
     * 用于用户设置自动化触发的定时时间条件
     */
    private fun showTimerPop(model: QuecAutomationTimeModel?, listener: PopupCallback<TimerPop>) {
        if (timerPop == null) {
            // The time and days of the passed model preload the popup; both are null when model is
            // null.
            timerPop = TimerPop(getActivity(),model?.time,model?.dayOfWeek, listener)
        }
        if (timerPop != null && !timerPop!!.isShowing()) {
            timerPop?.showPopupWindow()
        }

    }

    //选择设备属性
    private fun showDevicePropertyDialog(info: DeviceSelectResult,listener: PopupCallback<DevicePropertyDialog>) {
            // The device info is used only when the dialog is built; callers clear the field in
            // both callbacks so the next request uses fresh info.
            if (devicePropertyDialog == null) {
                devicePropertyDialog = DevicePropertyDialog(getActivity(),info,listener)
            }
        if (devicePropertyDialog != null && !devicePropertyDialog!!.isShowing()) {
                devicePropertyDialog?.showPopupWindow()
            }
    }

    /**
     * 显示添加自动化条件弹窗
     * 用于用户添加新的自动化触发条件
     */
    private fun showAddConditionPop(isTimerCondition:Boolean,listener: PopupCallback<AddAutoConditionPop>) {
        if (addConditionPop == null) {
            // The timer flag is fixed when the popup is built; both callbacks clear the field so
            // later requests rebuild it.
            addConditionPop = AddAutoConditionPop(getActivity(),isTimerCondition, listener)
        }
        if (addConditionPop != null && !addConditionPop!!.isShowing()) {
            addConditionPop?.showPopupWindow()
        }
    }

    private fun showAddActionPop(listener: PopupCallback<AddAutoActionPop>) {
            // Built with the listener only; the chosen action type is read from its data in the
            // callbacks.
            if (addActionPop == null) {
                addActionPop = AddAutoActionPop(getActivity(), listener)
            }
            if (addActionPop != null && !addActionPop!!.isShowing()) {
                addActionPop?.showPopupWindow()
            }
    }

    /**
     * 显示自动化规则名称编辑弹窗
     * 用于用户自定义自动化规则的名称
     */
    private fun showNameEditPopup(canEdit:Boolean,name:String,defaultName:String,listener: PopupCallback<EditTextPopup>) {
        if(editNamePopup==null){
            // The popup is built once per request: single-line input with an end ellipsis, the
            // hint only when canEdit is true, and the current name as content.
            editNamePopup = EditTextPopup(getActivity())
                .setTitle(getString(AutoR.string.quec_auto_name))
            val edit = editNamePopup!!.contentView.findViewById<EditText>(R.id.edit_content)
            //设置单行不换行
            edit!!.setSingleLine()
            //设置末尾显示省略号
            edit!!.ellipsize = TextUtils.TruncateAt.END
            if(canEdit) editNamePopup!!.setHint(defaultName)
            editNamePopup?.setContent(name)
            editNamePopup?.setEditTextListener {
                // 标记已处理，关闭时不再回调取消
                editNamePopup!!.contentView.setTag(R.id.edit_content, true)
                listener.onConfirm(editNamePopup!!)
            }
            (editNamePopup?.contentView?.findViewById<View>(R.id.tv_cancel) as View).clickNoRepeat {
                editNamePopup!!.contentView.setTag(R.id.edit_content, true)
                listener.onCancel(editNamePopup!!)
            }
            // The popup itself, as the field is cleared by the buttons' callbacks before it closes.
            val popup = editNamePopup!!
            // The listener holds the popup itself, so it still works after the button callbacks
            // have set editNamePopup to null.
            popup.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {
                    hideKeyboardOnDismiss()
                    // Any non-null tag, not just true, counts as already handled.
                    val haveEdit = popup.contentView.getTag(R.id.edit_content)
                    if (haveEdit == null) {
                        listener.onCancel(popup)
                    }
                }
            })

        }
        if(editNamePopup != null && !editNamePopup!!.isShowing()){
            editNamePopup!!.showPopupWindow()
        }
    }

    private fun onWarnConfirmClick(cb:(WarnDialog)->Unit,view: View) {
        // Hands the current dialog to the callback; warnDialog must not be null when confirm is
        // tapped, or the !! throws.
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
            // Title, message, confirm text and callback are fixed when the dialog is built; the
            // callback in renderBottomButton clears the field, so the next warning builds a new
            // dialog with its own texts.
            warnDialog = WarnDialog(getActivity())
                .setConfirmText(confirmText)
                .setMessage(message)
                .setTitle(title)
                .setOnConfirmListener { view ->
                    onWarnConfirmClick(cb,view)
                }
        }
        if (warnDialog != null && !warnDialog!!.isShowing()) {
            warnDialog!!.showPopupWindow()
        }
    }

    /**
     * 处理设备选择结果，交给等待结果的回调
     */
    private fun onSceneSelected(devices: List<QuecSelecteDeviceModel>) {
        // With no stored callback the result is dropped.
        deviceListCallback?.invoke(devices)
    }

    private fun hideKeyboardOnDismiss() {
        // Waits 200 ms, then hides the keyboard from the focused view's window, unless the
        // activity is finishing or nothing has focus.
        ThreadUtils.postDelayed(200L) { // 添加延迟
            if (!isFinishing) {
                currentFocus?.let {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }
    }

    /**
     * Swipe-back is always allowed on this screen.
     */
    override fun allowSwipeBack(): Boolean {
        return true
    }

}
