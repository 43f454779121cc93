/*
 * Drives the screen that creates or edits one automation: it keeps the working copy in curAuto,
 * changes it in response to each EditAutoIntent, and pushes a matching slice of AutoEditState
 * after every change. A LoadAutoIntent must come first, because curAuto is only set there and
 * almost every other intent reads it. Adding, editing, removing and reordering conditions and
 * actions all rewrite curAuto and renumber sort values from 1, and most of them set isEdited,
 * which the back handling reads. Repository calls go through runRequest, which shows the loading
 * state, runs the call in viewModelScope and sends failures to handleErrorCode or a toast. The
 * ViewModel is also registered on the default EventBus from construction until onCleared.
 */
package com.galrenex.business.automate.editauto

import androidx.lifecycle.viewModelScope
import com.galrenex.app.device.bean.ModelBasic
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.basic.common.utils.ThreadUtils
import ui.toast.ToastUtils2
import com.galrenex.business.automate.R
import com.galrenex.business.automate.reposity.AutomateRepository
import com.galrenex.business.automate.selectScene.SceneItem
import com.galrenex.business.automate.utils.DeviceTypeUtils
import com.galrenex.business.automate.utils.EditPermissionUtils
import com.galrenex.business.automate.utils.TimeValidator
import com.galrenex.business.base.BaseViewModel
import com.galrenex.business.scene.device.list.api.bean.QuecSelecteDeviceModel
import com.galrenex.sdk.automate.api.model.QuecAutoProductTSLModel
import com.galrenex.sdk.automate.api.model.QuecAutomationActionModel
import com.galrenex.sdk.automate.api.model.QuecAutomationConditionModel
import com.galrenex.sdk.automate.api.model.QuecAutomationModel
import com.galrenex.sdk.automate.api.model.QuecAutomationPreconditionModel
import com.galrenex.sdk.automate.api.model.QuecAutomationTimeModel
import common.SessionStore
import common.ToastEvent
import deviceselect.DeviceInfo
import deviceselect.DeviceSelectResult
import events.AutomationEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import notify.ErrorCodeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import storage.KeyValueStore

/**
 * 编辑自动化界面的 ViewModel
 * 管理自动化的加载、条件/执行动作的编辑、保存、删除与测试
 */
class AutoEditViewModel :
    BaseViewModel<AutoEditState, EditAutoIntent>() {

    /** 当前正在编辑的自动化 */
    private lateinit var curAuto: QuecAutomationModel

    /** 是否为新建模式 */
    private var isNewAutomation: Boolean = false

    /** 家庭角色 */
    private var familyRole: Int = 0

    /** 数据是否做过修改(退出时判断是否需要提示) */
    private var isEdited: Boolean = false

    init {
        loadFamilyRole()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 初始化设置默认值
     */
    override fun initialState(): AutoEditState = AutoEditState()

    /**
     * ViewModel 清理
     * 1. 解绑eventBus监听事件
     */
    override fun onCleared() {
        // Unregistering drops the reference that the default EventBus holds to this ViewModel, so
        // no AutomationEvent arrives after the screen is gone.
        super.onCleared()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Runs on the main thread and only stores error code 100008 in bottomState. The UI then sends
     * ErrorCodeIntent, which resets the code to 0 and passes the same code on as an
     * ErrorCodeEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: AutomationEvent) {
        postError(100008)
    }

    /**
     * Intent 分发中心
     * @param intent 用户操作意图
     */
    override fun handleIntent(intent: EditAutoIntent) {
        // Each branch either changes only a UI flag (dialogs, pickers, toast) or changes curAuto
        // and then mirrors the new list or value into the matching sub-state, so the UI always
        // shows what curAuto holds.
        when (intent) {
            is LoadAutoIntent -> loadAuto(intent)
            is BackIntent -> {
                // When nothing was edited, the exit dialog flag stays false and the caller gets
                // code 3 with the current id at once. Otherwise only the dialog is shown, and
                // ExitDialogResultIntent finishes the exit.
                val edited = isEdited
                sendUiState { copy(bottomState = bottomState.copy(showExitDialog = edited)) }
                if (!edited) {
                    intent.callback?.invoke(3, curAuto.automationId)
                }
            }
            is ExitDialogResultIntent -> {
                // The dialog is closed whether or not the user confirmed, and callback code 3 is
                // sent only on confirm, the same code the unedited back path uses.
                sendUiState { copy(bottomState = bottomState.copy(showExitDialog = false)) }
                if (intent.isConfirmed) {
                    intent.callback?.invoke(3, curAuto.automationId)
                }
            }
            is EditNameIntent -> sendUiState {
                copy(nameState = nameState.copy(curAuto.name, curAuto.nameType, true))
            }
            is NameResultIntent -> {
                sendUiState { copy(nameState = nameState.copy(showDialog = false)) }
                if (!intent.isConfirmed) return
                // In edit mode a blank input keeps the old name and nameType, a non-blank one sets
                // nameType 2, and nothing is saved here; saving waits for SaveIntent. isEdited is
                // not changed by a rename.
                if (!isNewAutomation) {
                    // 编辑模式只更新名称
                    if (!intent.name.isNullOrBlank()) {
                        curAuto = curAuto.copy(name = intent.name, nameType = 2)
                        sendUiState { copy(nameState = nameState.copy(name = intent.name, nameType = 2)) }
                    }
                    return
                }
                // 新建模式：未输入名称时使用默认名称，然后保存
                val name = if (intent.name.isNullOrBlank()) intent.defaultName else intent.name
                // In create mode a blank input uses intent.defaultName with nameType 1, and a
                // typed name gets nameType 2. For example, an empty field with defaultName "A"
                // stores name "A", nameType 1.
                curAuto = curAuto.copy(
                    name = name,
                    nameType = if (intent.name.isNullOrBlank()) 1 else 2
                )
                // This is where a new automation is actually created. checkAndSave only opens the
                // name dialog in create mode, and this call passes isCreate = true.
                autoSave(isNewAutomation, intent.callback)
            }
            is PreconditionClickIntent -> intent.action?.invoke()
            is PreconditionResultIntent -> {
                // A cancelled precondition dialog leaves both curAuto and isEdited untouched. A
                // confirmed one replaces the whole precondition object.
                if (intent.isConfirmed) {
                    isEdited = true
                    curAuto = curAuto.copy(precondition = intent.precondition)
                    sendUiState {
                        copy(preconditionState = preconditionState.copy(precondition = intent.precondition))
                    }
                }
            }
            is ToastDismissIntent -> sendUiState { copy(toast = null) }
            is NavigateIntent -> intent.action?.invoke()
            is MeetTypeClickIntent -> sendUiState { copy(meetTypeState = meetTypeState.copy(showDialog = true)) }
            is ChangeMeetTypeIntent -> changeMeetType(intent)
            is AddConditionClickIntent -> sendUiState {
                copy(
                    conditionState = conditionState.copy(
                        showAddDialog = true,
                        meetValid = isConditionMeetTypeValid(curAuto)
                    )
                )
            }
            is MeetTypeIntent -> handleMeetTypeSelect(intent)
            is RemoveConditionIntent -> removeCondition(intent.condition)
            is ConditionClickIntent -> onConditionSelected(intent.condition)
            is SortConditionsIntent -> {
                // 按新顺序重新分配排序序号
                val conditions = mutableListOf<QuecAutomationConditionModel>()
                // The sort value comes only from the position in the reordered list, not from any
                // old sort. For example, [c3, c1, c2] becomes sorts 1, 2, 3 in that order.
                intent.conditions.forEachIndexed { index, condition ->
                    conditions.add(condition.copy(sort = index + 1))
                }
                curAuto = curAuto.copy(conditions = conditions)
                sendUiState { copy(conditionState = conditionState.copy(conditions = curAuto.conditions)) }
                isEdited = true
                onAutoChanged()
            }
            is ConditionAddIntent<*> -> {
                // A null condition means the result came from an add flow. A non-null one is the
                // condition being edited, which the edit path then looks up by equality in
                // curAuto.conditions.
                if (intent.condition == null) {
                    handleConditionAdd(intent)
                } else {
                    handleConditionEdit(intent)
                }
            }
            is AddActionClickIntent -> sendUiState { copy(actionState = actionState.copy(showAddDialog = true)) }
            is AddActionDismissIntent -> sendUiState { copy(actionState = actionState.copy(showAddDialog = false)) }
            is SelectActionTypeIntent -> selectActionType(intent)
            is RemoveActionIntent -> removeAction(intent.action)
            is ActionClickIntent -> onActionSelected(intent.action)
            is SortActionsIntent -> {
                // 按新顺序重新分配排序序号
                val actions = mutableListOf<QuecAutomationActionModel>()
                // Same renumbering as for conditions: the action at index i gets sort i + 1.
                intent.actions.forEachIndexed { index, action ->
                    actions.add(action.copy(sort = index + 1))
                }
                curAuto = curAuto.copy(actions = actions)
                sendUiState { copy(actionState = actionState.copy(actions = curAuto.actions)) }
                isEdited = true
                onAutoChanged()
            }
            is ActionUpdateIntent<*> -> {
                // Same rule as for conditions: no action means add, and a present action is the
                // one being changed.
                if (intent.action == null) {
                    handleActionAdd(intent)
                } else {
                    handleActionUpdate(intent)
                }
            }
            is DeleteClickIntent -> sendUiState { copy(bottomState = bottomState.copy(showDeleteDialog = true)) }
            is DeleteAutoIntent -> {
                // The delete dialog closes on both answers, and only a confirmed answer calls the
                // repository.
                sendUiState { copy(bottomState = bottomState.copy(showDeleteDialog = false)) }
                if (intent.isConfirmed) {
                    autoDel(intent)
                }
            }
            is SaveIntent -> checkAndSave(intent)
            is ErrorCodeIntent -> {
                // Resetting errorCode to 0 acknowledges the error, so the UI does not handle the
                // same code twice. Only 100008 is passed on through EventBus.
                sendUiState { copy(bottomState = bottomState.copy(errorCode = 0)) }
                if (intent.code == 100008) {
                    EventBus.getDefault().post(ErrorCodeEvent(intent.code))
                }
            }
            is AutoTestIntent -> autoTest(intent)
        }
    }

    /**
     * 读取家庭角色
     */
    private fun loadFamilyRole() {
        // Reads the stored value under key "familyRole", falling back to 0 when none is stored.
        familyRole = KeyValueStore.getInstance().get("familyRole", 0)
    }

    // --------------------- 加载自动化 -------------------------

    /**
     * 加载自动化：从 Repository 读取，若不存在则创建新自动化模板
     * @param intent 包含自动化 id 的加载请求
     */
    private fun loadAuto(intent: LoadAutoIntent) {
        // A null result from the repository is what marks this as a new automation, and
        // createDefaultAuto then supplies the working copy.
        val data = AutomateRepository.getAutomation(intent.automationId)
        isNewAutomation = data == null
        val auto = data ?: createDefaultAuto()
        curAuto = auto
        val isNew = isNewAutomation
        // The whole state is built from scratch rather than copied, so any dialog, picker or toast
        // left in an earlier state is dropped. The bottom area's second flag uses the same rule as
        // autoChange, via hasActionsAndConditions.
        val state = AutoEditState(
            false,
            isNew,
            auto,
            AutoTitleState(isNew, EditPermissionUtils.hasPermission()),
            MeetTypeState(conditionType = auto.conditionType, showDialog = false),
            ConditionState(meetValid = isConditionMeetTypeValid(auto), conditions = auto.conditions),
            ActionState(actions = auto.actions),
            NameState(auto.name, auto.nameType),
            PreconditionState(auto.precondition),
            BottomState(EditPermissionUtils.hasPermission(), hasActionsAndConditions(auto)),
            null
        )
        sendUiState { state }
    }

    // --------------------- 保存与校验-------------------------

    /**
     * 保存前校验：条件/执行动作是否完整
     * @param intent 包含 callback 的保存请求
     */
    private fun checkAndSave(intent: SaveIntent) {
        // 校验自动化条件是否完整
        if (!checkAutoValid()) return
        // 新建模式等待输入自动化名称,确认后再保存
        if (isNewAutomation) {
            // 输入自动化名称Dialog
            sendUiState { copy(nameState = nameState.copy(showDialog = true)) }
            // In create mode the save waits for the name dialog: NameResultIntent fills the name
            // and calls autoSave with isCreate = true, so intent.callback is not used on this
            // path.
            return
        }
        // 自动化正式保存
        autoSave(false, intent.callback)
    }

    /**
     * 校验自动化数据完整性(任意一条数据无效则提示对应的错误码至UI层处理)
     * 1. 第一条执行动作类型为 1 时无效(-1)
     * 2. 设备条件未选择属性、设备动作未选择属性时无效(-2)
     * 3. 执行动作数量超过50条时无效(-3)
     * @return true=全部有效, false=存在无效项
     */
    private fun checkAutoValid(): Boolean {
        // Checks run in a fixed order and report only the first failure. An empty action list, or
        // a first action of type 1, gives -1. A type 0 condition or a type 2/3 action without a
        // property gives -2. Only a list that passes both checks and has more than 50 actions
        // gives -3.
        if (curAuto.actions.isEmpty() || curAuto.actions.first().type == 1) {
            postError(-1)
            return false
        }
        // 条件中存在设备未选择属性|动作内设备未选择属性
        val conditionValid = curAuto.conditions.none { it.type == 0 && it.property == null }
        // Only device-based entries need a property: type 0 conditions, and actions of type 2 and
        // type 3, which are the types set for devices and device groups.
        val actionValid = curAuto.actions.none { (it.type == 2 || it.type == 3) && it.property == null }
        if (conditionValid && actionValid) {
            // 执行动作数量超过上限50条
            if (curAuto.actions.size > 50) {
                postError(-3)
                return false
            }
            return true
        }
        postError(-2)
        return false
    }

    /**
     * 校验执行动作列表（测试前校验，不校验动作数量上限）
     * 1. 第一条执行动作类型不能为 1
     * 2. 设备动作必须配置具体物模型属性
     * @return true=有效, false=存在无效项
     */
    private fun checkActionsReady(): Boolean {
        // Same first two checks as checkAutoValid, but conditions and the 50-action limit are not
        // checked. So an automation with no conditions, or with 60 device actions that all have
        // properties, still passes the test.
        if (curAuto.actions.isEmpty() || curAuto.actions.first().type == 1) {
            postError(-1)
            return false
        }
        // 设备动作未配置属性 -> 不合法
        val actionValid = curAuto.actions.none {
            (it.type == 2 || it.type == 3) && it.property == null
        }
        if (!actionValid) {
            postError(-2)
            return false
        }
        return true
    }

    /**
     * 保存自动化
     * @param isCreate 是否新建
     * @param callback 回调
     */
    private fun autoSave(isCreate: Boolean, callback: ((Int, Long) -> Unit)?) {
        // fid is read from SessionStore when the request runs, not when the automation was loaded.
        // On success, the id returned by the repository is stored in curAuto, so later deletes and
        // callbacks use the saved id. The callback gets 1 after a create and 2 after an update.
        runRequest(request = {
            val automation = curAuto.copy(
                fid = SessionStore.currentFid()
            )
            AutomateRepository.saveAutomation(isCreate, automation)
        }, success = { automationId ->
            isEdited = false
            curAuto = curAuto.copy(automationId = automationId)
            callback?.invoke(if (isCreate) 1 else 2, automationId)
        })
    }

    // ------------------- 删除自动化 -------------------------

    /**
     * 删除自动化
     * @param intent 包含 onDone 回调的删除请求
     */
    private fun autoDel(intent: DeleteAutoIntent) {
        // Deletes using the current session fid and curAuto's id. onDone runs only on success;
        // failures go through handleErrorCode or a toast in runRequest.
        runRequest(request = {
            AutomateRepository.deleteAutomation(
                SessionStore.currentFid(),
                curAuto.automationId
            )
        }, success = {
            intent.onDone?.invoke()
        })
    }

    // ------------------- 条件与动作 CRUD -------------------------

    /**
     * 移除指定条件并刷新排序
     * @param data 要移除的条件数据
     */
    private fun removeCondition(data: QuecAutomationConditionModel) {
        // isEdited is set even when the condition is not found. remove drops the first element
        // equal to data, and the rest are renumbered, so [s1, s2, s3] minus s2 becomes s1 → 1, s3
        // → 2.
        isEdited = true
        val newConditions = curAuto.conditions.toMutableList()
        if (newConditions.remove(data)) {
            newConditions.forEachIndexed { i, c -> newConditions[i] = c.copy(sort = i + 1) }
            curAuto = curAuto.copy(conditions = newConditions)
            sendUiState {
                copy(conditionState = conditionState.copy(conditions = curAuto.conditions))
            }
            autoChange()
        }
    }

    /** 判断是否同时存在有效执行动作与条件 */
    private fun hasActionsAndConditions(auto: QuecAutomationModel): Boolean =
        auto.actions.filter { it.type != 1 }.isNotEmpty() &&
                auto.conditions.isNotEmpty()

    // ------------------- 私有辅助方法 -------------------------

    /** 设置 state.loading */
    override fun setLoading(isLoading: Boolean) {
        // Called by runRequest around every repository call, and the result is stored only in
        // state.loading.
        sendUiState { copy(loading = isLoading) }
    }

    /** 设置错误码到 state */
    private fun postError(errorCode: Int) {
        // Any code stored here stays in bottomState until ErrorCodeIntent resets it to 0.
        sendUiState { copy(bottomState = bottomState.copy(errorCode = errorCode)) }
    }

    /** 处理请求错误码，返回是否已消费 */
    private fun handleErrorCode(code: Int, msg: String): Boolean {
        // onResponseCode always runs first. 100008 is then consumed without a toast. 100015 is
        // consumed after pushing curAuto back into state.automation together with the server
        // message. Any other code returns false, and runRequest shows response.msg as a toast.
        onResponseCode(code)
        when (code) {
            100008 -> return true
            100015 -> {
                sendUiState {
                    copy(
                        automation = curAuto,
                        bottomState = bottomState.copy(errorCode = 100015, errorMsg = msg)
                    )
                }
                return true
            }
        }
        return false
    }

    /**
     * Template for a new automation: the current session fid, the default precondition, and empty
     * condition and action lists. An empty action list is rejected by checkAutoValid with -1 until
     * the user adds at least one action.
     */
    private fun createDefaultAuto(): QuecAutomationModel {
        return QuecAutomationModel(
            SessionStore.currentFid(),
            0L,
            1,
            null,
            null,
            1,
            QuecAutomationPreconditionModel(),
            emptyList(),
            emptyList()
        )
    }

    /**
     * 合并设备执行动作的属性选择：
     * 1. 当前动作替换为对应的已选属性(无属性时取第一个已选属性)
     * 2. 其余已选属性追加为新的执行动作
     */
    private fun mergeProductActions(
        currentAction: QuecAutomationActionModel,
        actions: List<QuecAutomationActionModel>,
        selectedProperties: List<QuecAutoProductTSLModel>
    ): MutableList<QuecAutomationActionModel> {
        // Edits the device action the user tapped from a new property selection. The map keeps
        // selection order and is keyed by property code. Example: actions [A(p1), B], selection
        // [p1, p3] gives A keeping p1, then a copy of A with p3 appended at sort 3.
        val mergedActions = actions.toMutableList()
        val selectedPropertyMap = selectedProperties.associateBy { it.code }.toMutableMap()
        val currentIndex = actions.indexOf(currentAction)

        // If the tapped action is no longer in the list, no entry is replaced, and every selected
        // property is appended as a copy of currentAction.
        if (currentIndex in actions.indices) {
            if (currentAction.property == null) {
                val firstProperty = selectedProperties.firstOrNull()
                mergedActions[currentIndex] = currentAction.copy(property = firstProperty)
                firstProperty?.let { selectedPropertyMap.remove(it.code) }
            } else {
                // If the tapped action's own property was deselected, the lookup returns null and
                // the action loses its property. For example, A(p1) with selection [p3] becomes
                // A(null) plus an appended A(p3), and A(null) then fails checkAutoValid with -2.
                val selectedCurrentProperty = selectedPropertyMap[currentAction.property!!.code]
                mergedActions[currentIndex] = currentAction.copy(property = selectedCurrentProperty)
                selectedPropertyMap.remove(currentAction.property!!.code)
            }
        }

        // Each appended copy keeps the device fields of currentAction and takes sort = list size +
        // 1 at the moment it is added. Existing entries keep their old sort values.
        selectedPropertyMap.values.toMutableList().forEach { property ->
            mergedActions.add(
                currentAction.copy(
                    sort = mergedActions.size + 1,
                    property = property
                )
            )
        }
        return mergedActions
    }

    /**
     * 合并设备条件的属性选择：
     * 1. 同一设备已有属性的条件，保留仍被选中的属性，否则清空属性
     * 2. 剩余属性多于无属性条件时，补充新的条件
     * 3. 无属性的条件依次分配剩余属性
     */
    private fun mergeConditionProperties(
        currentCondition: QuecAutomationConditionModel,
        conditions: List<QuecAutomationConditionModel>,
        selectedProperties: List<QuecAutoProductTSLModel>
    ): MutableList<QuecAutomationConditionModel> {
        // Updates every condition of the same device and product, not just the tapped one.
        // Example: X(p1), X(p2), time; selection [p1, p4, p5]. In the first pass X(p1) keeps p1
        // and X(p2) is cleared, leaving p4 and p5 in the map.
        val mergedConditions = conditions.toMutableList()
        val selectedPropertyMap = selectedProperties.associateBy { it.code }.toMutableMap()
        mergedConditions.forEachIndexed { index, condition ->
            if (condition.deviceKey == currentCondition.deviceKey &&
                condition.productKey == currentCondition.productKey &&
                condition.property != null
            ) {
                var selectedProperty: QuecAutoProductTSLModel? = null
                if (selectedPropertyMap.containsKey(condition.property!!.code)) {
                    selectedProperty = selectedPropertyMap[condition.property!!.code]
                    selectedPropertyMap.remove(condition.property!!.code)
                }
                mergedConditions[index] = condition.copy(property = selectedProperty)
            }
        }

        // This list is only used for its size: it counts how many conditions of this device now
        // have no property and can take one of the remaining properties.
        val nullPropertyConditions = mergedConditions.filter {
            it.deviceKey == currentCondition.deviceKey &&
                it.productKey == currentCondition.productKey &&
                it.property == null
        }.toMutableList()

        val selectedPropertyList = selectedPropertyMap.values.toMutableList()
        // In the example, two properties remain and one condition is empty, so one copy of
        // currentCondition with no property is appended at sort 4. If fewer properties remain than
        // empty conditions, no condition is removed.
        if (selectedPropertyList.size > nullPropertyConditions.size) {
            val diffCount = selectedPropertyList.size - nullPropertyConditions.size
            repeat(diffCount) {
                mergedConditions.add(currentCondition.copy(property = null, sort = mergedConditions.size + 1))
            }
        }

        // Empty conditions of the device take the remaining properties in selection order. In the
        // example, X(p2 → null) gets p4 and the new copy gets p5. Any extra empty ones get null
        // from removeFirstOrNull and fail checkAutoValid later.
        mergedConditions.forEachIndexed { index, condition ->
            if (condition.deviceKey == currentCondition.deviceKey &&
                condition.productKey == currentCondition.productKey &&
                condition.property == null
            ) {
                mergedConditions[index] =
                    mergedConditions[index].copy(property = selectedPropertyList.removeFirstOrNull())
            }
        }

        return mergedConditions
    }

    /**
     * 新增执行动作
     * 类型 1 按所选值新增，类型 2/3 按所选设备新增，类型 4 合并所选场景
     * @param intent 用户选择的动作参数
     */
    private fun handleActionAdd(intent: ActionUpdateIntent<*>) {
        // The picker or selection for the type is closed before the isConfirmed check, so
        // cancelling closes it too.
        when (intent.type) {
            1 -> sendUiState { copy(actionState = actionState.copy(showDelayPicker = false)) }
            2, 3 -> sendUiState { copy(actionState = actionState.copy(selectResult = null)) }
            4 -> sendUiState { copy(actionState = actionState.copy(showScenePicker = false)) }
        }
        // isEdited is set once a result is confirmed, before knowing whether any action was
        // actually added.
        if (!intent.isConfirmed) return
        isEdited = true
        var actions = curAuto.actions.toMutableList()
        var changed = true
        when (intent.type) {
            1 -> {
                // The new action goes to the end with a 1-based sort. For example, three existing
                // actions give a delay action sort 4.
                val sort = actions.size + 1
                actions.add(
                    QuecAutomationActionModel(
                        type = 1,
                        delayTime = intent.value as Int,
                        sort = sort
                    )
                )
            }
            2, 3 -> {
                changed = false
                (intent.value as List<QuecSelecteDeviceModel>).forEach { device ->
                    val sort = actions.size + 1
                    // Each selected device gets its own action, type 3 for a group device type and
                    // type 2 otherwise, all without a property. An empty device list leaves
                    // changed false, so no state is sent.
                    val type = if (DeviceTypeUtils.isGroupType(device.deviceType)) 3 else 2
                    actions.add(
                        QuecAutomationActionModel(
                            type = type,
                            icon = device.imageLogo,
                            name = device.name,
                            productKey = device.pk,
                            deviceKey = device.dk,
                            sort = sort
                        )
                    )
                    changed = true
                }
            }
            // For the add flow intent.action is null, and mergeSceneActions rebuilds the scene
            // entries from the full scene selection.
            4 -> actions = mergeSceneActions(
                currentAction = intent.action,
                actions = actions,
                scenes = intent.value as List<SceneItem>
            )
            else -> changed = false
        }
        // The state update and autoChange run only when something changed, so an unknown type or
        // an empty device selection leaves the UI list as it was.
        if (changed) {
            curAuto = curAuto.copy(actions = actions)
            sendUiState { copy(actionState = actionState.copy(actions = curAuto.actions)) }
            autoChange()
        }
    }

    /**
     * 合并场景动作
     * @param currentAction 当前动作
     * @param actions 当前动作列表
     * @param scenes 选择的场景列表
     * @return 合并后的动作列表
     */
    private fun mergeSceneActions(
        currentAction: QuecAutomationActionModel?,
        actions: List<QuecAutomationActionModel>,
        scenes: List<SceneItem>
    ): MutableList<QuecAutomationActionModel> {
        // Makes the scene actions match the new scene selection exactly. Example: [S(a), D, S(b)]
        // with selection [b, c]: S(a) is removed, S(b) stays, S(c) is added, and the result is D →
        // 1, S(b) → 2, S(c) → 3.
        val mergedActions = actions.toMutableList()
        val selectedSceneMap = LinkedHashMap<String, SceneItem>()
        scenes.forEach { selectedSceneMap[it.sceneId] = it }

        // ===== 第一步：删除不在已选列表中的旧场景动作 =====
        val duplicateScenes = actions.filter { action ->
            action.type == 4 && (
                // 无sceneId的场景动作删除
                action.sceneId == null ||
                // 有sceneId但不在已选列表中的删除
                !selectedSceneMap.containsKey(action.sceneId)
            )
        }
        // removeAll uses equality, so every element equal to one of the dropped scene actions is
        // removed. Only type 4 entries with a null or deselected sceneId are dropped.
        mergedActions.removeAll(duplicateScenes)

        // ===== 第二步：已存在的场景从待添加列表中移除 =====
        mergedActions.filter { it.type == 4 }.forEach { action ->
            selectedSceneMap.remove(action.sceneId)
        }

        // ===== 第三步：添加未覆盖的新场景 =====
        selectedSceneMap.values.toMutableList().forEach { scene ->
            mergedActions.add(
                QuecAutomationActionModel(
                    type = 4,
                    icon = scene.icon,
                    name = scene.name,
                    sceneId = scene.sceneId,
                    sort = mergedActions.size + 1
                )
            )
        }

        // ===== 第四步：重新排序规范化 =====
        mergedActions.forEachIndexed { index, action ->
            if (mergedActions[index].sort != index + 1) {
                mergedActions[index] = action.copy(sort = index + 1)
            }
        }

        return mergedActions
    }

    /**
     * 获取设备的物模型列表
     * @param deviceInfo 设备信息
     * @param sortType 1=条件, 2=执行动作
     * @param onDone 成功回调
     */
    private fun fetchModels(deviceInfo: DeviceInfo, sortType: Int, onDone: (models: List<ModelBasic<*>>) -> Unit) {
        // Runs inside runRequest, so the loading state covers the fetch. onDone runs only on
        // success, and its result becomes the property dialog's model list.
        runRequest(request = {
            AutomateRepository.fetchModels(deviceInfo, sortType)
        }, success = {
            onDone(it)
        })
    }

    /**
     * 编辑已有执行动作
     * 类型 1 更新所选值，类型 2/3 合并所选属性，类型 4 合并所选场景
     * @param intent 确认操作的结果
     */
    private fun handleActionUpdate(intent: ActionUpdateIntent<*>) {
        // Closes the matching picker or dialog and clears editAction for types 1–3 whatever the
        // answer, then stops if the user cancelled.
        when (intent.type) {
            1 -> sendUiState { copy(actionState = actionState.copy(showDelayPicker = false, editAction = null)) }
            2, 3 -> sendUiState { copy(actionState = actionState.copy(showPropertyDialog = false, selectResult = null, editAction = null)) }
            4 -> sendUiState { copy(actionState = actionState.copy(showScenePicker = false)) }
        }
        if (!intent.isConfirmed) return
        isEdited = true
        var actions = curAuto.actions.toMutableList()
        var changed = true
        when (intent.type) {
            1 -> {
                val action = intent.action!!.copy(delayTime = intent.value as Int)
                // The edited action is found by equality. If it is not found, for example because
                // the list changed while the picker was open, the new delay action is appended
                // instead of being dropped.
                val index = actions.indexOf(intent.action)
                if (index >= 0 && index < actions.size) {
                    actions[actions.indexOf(intent.action)] = action
                } else {
                    actions.add(action)
                }
            }
            // Device actions merge from curAuto.actions, which has the same content as the mutable
            // copy, and intent.action must be non-null here because this branch is only reached
            // for edits.
            2, 3 -> actions = mergeProductActions(
                currentAction = intent.action!!,
                actions = curAuto.actions,
                selectedProperties = intent.value as List<QuecAutoProductTSLModel>
            )
            4 -> actions = mergeSceneActions(
                currentAction = intent.action,
                actions = actions,
                scenes = intent.value as List<SceneItem>
            )
            else -> changed = false
        }
        if (changed) {
            curAuto = curAuto.copy(actions = actions)
            sendUiState { copy(actionState = actionState.copy(actions = curAuto.actions)) }
            autoChange()
        }
    }

    /**
     * 执行动作选中事件处理
     * 类型 1 显示选择器，类型 2/3 获取设备物模型，类型 4 显示场景选择
     * @param action 被选中的动作数据
     */
    private fun onActionSelected(action: QuecAutomationActionModel) {
        // Type 1 opens the delay picker for this action. Type 2/3 first loads the device models
        // (sortType 2) and only then opens the property dialog. Type 4 opens the scene picker with
        // the scene ids already used.
        when (action.type) {
            1 -> sendUiState {
                copy(actionState = actionState.copy(showDelayPicker = true, editAction = action))
            }
            2, 3 -> {
                val device = DeviceInfo(action.name, action.icon, action.productKey, action.deviceKey)
                // The dialog shows only this action's own property as selected. This matches
                // mergeProductActions, which rewrites only the tapped action and appends new ones.
                fetchModels(device, 2) { models ->
                    sendUiState {
                        copy(
                            actionState = actionState.copy(
                                showPropertyDialog = true,
                                editAction = action,
                                selectResult = buildActionResultFromAuto(device, models, action, curAuto)
                            )
                        )
                    }
                }
            }
            4 -> {
                // Collects the ids of all type 4 actions that have one, so the picker receives the
                // scenes already in the automation.
                val sceneIds = curAuto.actions.filter {
                    it.type == 4 && it.sceneId != null
                }.map { it.sceneId!! }
                sendUiState {
                    copy(actionState = actionState.copy(showScenePicker = true, sceneIds = sceneIds))
                }
            }
        }
        // Called for every selection, including types with no data change, and it only recomputes
        // the bottom flag from curAuto.
        autoChange()
    }

    /**
     * 新增条件
     * 1. 类型 0 按所选设备新增设备条件
     * 2. 类型 1 新增时间条件，需校验是否在生效时间范围内
     * @param intent 用户选择的条件参数
     */
    private fun handleConditionAdd(intent: ConditionAddIntent<*>) {
        // Closes the property dialog or time picker before checking isConfirmed, so cancelling
        // also closes it.
        when (intent.type) {
            0 -> sendUiState { copy(conditionState = conditionState.copy(showPropertyDialog = false)) }
            1 -> sendUiState { copy(conditionState = conditionState.copy(showTimePicker = false)) }
        }
        // 未确认直接返回
        if (!intent.isConfirmed) return

        isEdited = true
        val conditions = curAuto.conditions.toMutableList()
        var changed = true
        when (intent.type) {
            // changed starts false here and becomes true only after a device is added, so an empty
            // selection sends no state.
            0 -> {
                // ============ 新增设备条件 ============
                changed = false
                (intent.value as List<QuecSelecteDeviceModel>).forEach { device ->
                    val sort = conditions.size + 1
                    conditions.add(
                        QuecAutomationConditionModel(
                            type = 0,
                            icon = device.imageLogo,
                            name = device.name,
                            productKey = device.pk,
                            deviceKey = device.dk,
                            sort = sort
                        )
                    )
                    changed = true
                }
            }
            1 -> {
                // ============ 新增时间条件 ============
                val time = intent.value as QuecAutomationTimeModel
                // 校验时间是否在自动化生效时间范围内
                if (!TimeValidator.isValid(time, curAuto.precondition)) {
                    // A time outside the automation's effective period shows a toast on the UI
                    // thread and returns before curAuto changes. isEdited was already set above.
                    ThreadUtils.runOnUiThread {
                        ToastUtils2.showToast(R.string.quec_automate_effective_time_select_fail_tip)
                    }
                    return
                }
                // The time condition is appended with sort = current count + 1, after any device
                // conditions added earlier.
                val sort = conditions.size + 1
                conditions.add(QuecAutomationConditionModel(type = 1, time = time, sort = sort))
            }
            else -> changed = false
        }
        if (changed) {
            curAuto = curAuto.copy(conditions = conditions)
            sendUiState { copy(conditionState = conditionState.copy(conditions = curAuto.conditions)) }
            autoChange()
        }
    }

    /**
     * 编辑已有条件
     * 1. 类型 0 合并设备条件的所选属性
     * 2. 类型 1 修改时间条件的时间值，需校验是否在生效时间范围内
     * @param intent 用户选择的条件类型和参数
     */
    private fun handleConditionEdit(intent: ConditionAddIntent<*>) {
        // Closes the dialog or picker and clears editCondition for both types before checking
        // isConfirmed.
        when (intent.type) {
            0 -> sendUiState {
                copy(conditionState = conditionState.copy(showPropertyDialog = false, selectResult = null, editCondition = null))
            }
            1 -> sendUiState {
                copy(conditionState = conditionState.copy(showTimePicker = false, editCondition = null))
            }
        }
        if (!intent.isConfirmed) return

        isEdited = true
        var conditions = curAuto.conditions.toMutableList()
        var changed = true
        when (intent.type) {
            // Device condition edits go through mergeConditionProperties, which may change, clear
            // or add several conditions of the same device, not only intent.condition.
            0 -> {
                // ============ 编辑设备条件的属性 ============
                conditions = mergeConditionProperties(
                    currentCondition = intent.condition!!,
                    conditions = conditions,
                    selectedProperties = intent.value as List<QuecAutoProductTSLModel>
                ).toMutableList()
            }
            // Same TimeValidator check as when adding. A rejected time leaves the old condition
            // unchanged.
            1 -> {
                // ============ 编辑时间条件的时间值 ============
                val time = intent.value as QuecAutomationTimeModel
                if (!TimeValidator.isValid(time, curAuto.precondition)) {
                    ThreadUtils.runOnUiThread {
                        ToastUtils2.showToast(R.string.quec_automate_effective_time_select_fail_tip)
                    }
                    return
                }
                val originalCondition = intent.condition!!
                val newCondition = originalCondition.copy(time = time)
                // The edited condition is found by equality. If it is missing, the updated copy is
                // appended rather than lost.
                val index = conditions.indexOf(intent.condition)
                if (index >= 0 && index < conditions.size) {
                    conditions[conditions.indexOf(intent.condition)] = newCondition
                } else {
                    conditions.add(newCondition)
                }
            }
            else -> changed = false
        }
        if (changed) {
            curAuto = curAuto.copy(conditions = conditions)
            sendUiState { copy(conditionState = conditionState.copy(conditions = curAuto.conditions)) }
            autoChange()
        }
    }

    /**
     * 移除执行动作并重新分配其余动作的排序序号
     * @param data 要移除的动作数据
     */
    private fun removeAction(data: QuecAutomationActionModel) {
        // Same pattern as removeCondition: isEdited is always set, only the first equal action is
        // removed, and the rest are renumbered from 1.
        isEdited = true
        val newActions = curAuto.actions.toMutableList()
        if (newActions.remove(data)) {
            // 重新分配排序序号
            newActions.forEachIndexed { i, action -> newActions[i] = action.copy(sort = i + 1) }
            curAuto = curAuto.copy(actions = newActions)
            sendUiState { copy(actionState = actionState.copy(actions = curAuto.actions)) }
            autoChange()
        }
    }

    /**
     * 条件选中事件处理
     * 设备条件(0)获取物模型列表，时间条件(1)显示时间选择器
     * @param data 被选中的条件数据
     */
    private fun onConditionSelected(data: QuecAutomationConditionModel) {
        // Device conditions load the models with sortType 1 before opening the property dialog.
        // Time conditions open the time picker directly. Other types do nothing.
        when (data.type) {
            // ============ 设备条件 ============
            0 -> {
                val deviceInfo = DeviceInfo(data.name, data.icon, data.productKey, data.deviceKey)
                fetchModels(deviceInfo, 1) { models ->
                    sendUiState {
                        copy(
                            conditionState = conditionState.copy(
                                showPropertyDialog = true,
                                editCondition = data,
                                selectResult = buildConditionResultFromAuto(deviceInfo, models, data, curAuto)
                            )
                        )
                    }
                }
            }
            // ============ 时间条件 ============
            1 -> sendUiState {
                copy(conditionState = conditionState.copy(showTimePicker = true, editCondition = data))
            }
        }
    }

    /**
     * 条件满足类型变更
     * 类型 2 时若存在多个时间条件则不修改，并显示提示 6 秒
     * @param intent 用户选择的满足类型（1/2）
     */
    private fun changeMeetType(intent: ChangeMeetTypeIntent) {
        // The dialog closes on every answer. A confirmed type 1 is always accepted.
        sendUiState { copy(meetTypeState = meetTypeState.copy(showDialog = false)) }
        if (!intent.isConfirmed) return
        when (intent.type) {
            1 -> curAuto = curAuto.copy(conditionType = 1)
            2 -> {
                val timeConditions = curAuto.conditions.filter { it.type == 1 }
                // Type 2 is refused while more than one type 1 (time) condition exists. tipType 1
                // is shown for 6 seconds and then reset to 0, and conditionType stays unchanged.
                // With exactly one time condition the switch is allowed.
                if (timeConditions.size > 1) {
                    viewModelScope.launch {
                        sendUiState { copy(meetTypeState = meetTypeState.copy(tipType = 1)) }
                        delay(6000L)
                        sendUiState { copy(meetTypeState = meetTypeState.copy(tipType = 0)) }
                    }
                    return
                }
                curAuto = curAuto.copy(conditionType = 2)
            }
        }
        // Reached only when the type was accepted or the type was neither 1 nor 2. In both cases
        // it mirrors curAuto's current conditionType.
        sendUiState { copy(meetTypeState = meetTypeState.copy(conditionType = curAuto.conditionType)) }
    }

    /**
     * 自动化变更后刷新底部是否可测试的状态
     */
    private fun autoChange() {
        // The flag is true only when there is at least one condition and at least one action whose
        // type is not 1. Type 1 actions carry only a delayTime, so delay-only lists do not count.
        sendUiState {
            copy(bottomState = bottomState.copy(testEnable = hasActionsAndConditions(curAuto)))
        }
        onAutoChanged()
    }

    /** 自动化变更后的扩展点，当前无操作 */
    private fun onAutoChanged() {}

    /**
     * 条件满足类型合法性判断
     * 条件类型为 1 或不存在时间条件时合法
     * @param auto 当前自动化数据
     * @return true=合法, false=非法
     */
    private fun isConditionMeetTypeValid(auto: QuecAutomationModel): Boolean =
        auto.conditionType == 1 || auto.conditions.filter { it.type == 1 }.isEmpty()

    /**
     * 处理条件类型选择结果
     * @param intent 类型 1 显示时间选择器，类型 0 回调 listOf(1)
     */
    private fun handleMeetTypeSelect(intent: MeetTypeIntent) {
        // Only type 1 opens the time picker and only type 0 calls the callback with listOf(1).
        // Other types just close the add dialog.
        sendUiState { copy(conditionState = conditionState.copy(showAddDialog = false)) }
        if (!intent.isConfirmed) return
        if (intent.type == 1) {
            sendUiState { copy(conditionState = conditionState.copy(showTimePicker = true)) }
        }
        if (intent.type == 0) {
            intent.callback?.invoke(listOf(1))
        }
    }

    /**
     * 处理执行动作类型选择
     * 类型 1 显示选择器，类型 2/3 回调 listOf(1)，类型 4 显示场景选择(带已选场景id)
     */
    private fun selectActionType(intent: SelectActionTypeIntent) {
        // Type 2/3 leaves device selection to the caller through the callback. Type 4 passes the
        // scene ids already used, in the same way as onActionSelected.
        when (intent.type) {
            1 -> sendUiState {
                copy(actionState = actionState.copy(showAddDialog = false, showDelayPicker = true))
            }
            2, 3 -> {
                sendUiState { copy(actionState = actionState.copy(showAddDialog = false)) }
                intent.callback?.invoke(listOf(1))
            }
            4 -> {
                val sceneIds = curAuto.actions.filter {
                    it.type == 4 && it.sceneId != null
                }.map { it.sceneId!! }
                sendUiState {
                    copy(
                        actionState = actionState.copy(
                            showAddDialog = false,
                            showScenePicker = true,
                            sceneIds = sceneIds
                        )
                    )
                }
            }
        }
    }

    /**
     * 测试自动化
     * 1. 校验执行动作合法性
     * 2. 调用测试接口执行动作(超时 6000ms)
     * 3. 显示测试结果 1 秒后隐藏
     */
    private fun autoTest(intent: AutoTestIntent) {
        // 测试前校验：执行动作是否合法
        if (!checkActionsReady()) return

        // Only the actions are sent to the test call, with a 6000 ms limit, so conditions do not
        // have to be complete. The result is shown for one second inside the success lambda.
        runRequest(request = {
            AutomateRepository.testAutomation(6000L, curAuto.actions)
        }, success = { result ->
            // 0=无失败, 2=无成功, 其余=1
            val testStatus = if (result != null && result.failCount == 0) {
                // failCount 0 gives status 0 even when successCount is also 0. With 2 failures and
                // 0 successes the status is 2, mixed counts give 1, and a null result also gives
                // 1.
                0
            } else if (result != null && result.successCount == 0) {
                2
            } else {
                1
            }
            sendUiState { copy(bottomState = bottomState.copy(showTestResult = true, testStatus = testStatus)) }
            delay(1000L)
            sendUiState { copy(bottomState = bottomState.copy(showTestResult = false)) }
        })
    }

    /**
     * 封装：带加载状态的请求
     * @param request 异步请求函数
     * @param success 成功回调，参数为请求结果 data
     */
    private fun <T> runRequest(
        request: suspend () -> QuecResult<T>,
        success: suspend (data: T) -> Unit
    ) {
        // Loading is switched on before the coroutine starts and off as soon as the request
        // returns, before success runs. Because success is a suspend function, callers such as
        // autoTest can delay inside it.
        var result: QuecResult<T>? = null
        setLoading(true)
        viewModelScope.launch {
            result = request()
            setLoading(false)
            // A null result stops here. A failed response shows a toast only when handleErrorCode
            // did not consume its code.
            val response = result ?: return@launch
            if (response.isSuccess) {
                success(response.data)
            } else if (!handleErrorCode(response.code, response.msg)) {
                sendToast(ToastEvent(response.msg))
            }
        }
    }

    /**
     * 显示 Toast 事件（1 秒后自动清除）
     * @param event Toast 事件数据
     */
    private fun sendToast(event: ToastEvent?) {
        // A null event is ignored. Each toast is cleared after one second, and ToastDismissIntent
        // can clear it sooner.
        if (event == null) return
        viewModelScope.launch {
            sendUiState { copy(toast = event) }
            delay(1000L)
            sendUiState { copy(toast = null) }
        }
    }

    /**
     * 构建执行动作的设备选择结果
     * @param deviceInfo 设备信息
     * @param modelLists 物模型列表
     * @param action 当前正在编辑的动作（其已选属性）
     * @param auto 当前自动化数据
     * @return 包含已选中属性列表的 DeviceSelectResult
     */
    private fun buildActionResultFromAuto(deviceInfo: DeviceInfo, modelLists: List<ModelBasic<*>>, action: QuecAutomationActionModel, auto: QuecAutomationModel): DeviceSelectResult {
        // Only the action's own property, if it has one, is marked as selected, so an action
        // without a property opens with an empty selection. The first flag is false here and true
        // in the condition version.
        val propertyLists = mutableListOf<QuecAutoProductTSLModel>()
        val property = action.property
        if (property != null) {
            propertyLists.add(property)
        }
        return DeviceSelectResult(false, deviceInfo, modelLists, propertyLists)
    }

    /**
     * 构建条件的设备选择结果
     * @param deviceInfo 设备信息
     * @param modelLists 物模型列表
     * @param condition 当前正在编辑的条件
     * @param auto 当前自动化数据（从中获取该设备所有已选属性）
     * @return 包含已选中属性列表的 DeviceSelectResult
     */
    private fun buildConditionResultFromAuto(
        deviceInfo: DeviceInfo,
        modelLists: List<ModelBasic<*>>,
        condition: QuecAutomationConditionModel,
        auto: QuecAutomationModel
    ): DeviceSelectResult {
        // 从自动化数据中提取该设备的所有已选属性
        val propertyLists = auto.conditions
            .filter {
                // Collects the properties of every type 0 condition on the same product and
                // device. For example, X(p1), X(p2) open the dialog with p1 and p2 selected, which
                // matches mergeConditionProperties rewriting all of that device's conditions
                // together.
                it.type == 0 &&
                it.productKey == deviceInfo.productKey &&
                it.deviceKey == deviceInfo.deviceKey &&
                it.property != null
            }
            .map { it.property!! }

        return DeviceSelectResult(true, deviceInfo, modelLists, propertyLists)
    }
}
