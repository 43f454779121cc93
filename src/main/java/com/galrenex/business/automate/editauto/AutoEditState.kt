/*
 * Holds the immutable state of the automation editor and the intents that can change it.
 * AutoEditState groups one sub-state per section of the page: title, match type, conditions,
 * actions, name, effective time and the bottom bar. Because every field is a val, a change
 * produces a new copy, not an edit in place. Each subclass of EditAutoIntent is one event from the
 * screen; many carry isConfirmed or a nullable callback to report how a dialog closed or to run a
 * step after handling.
 */
package com.galrenex.business.automate.editauto

import com.galrenex.business.base.ViewIntent
import com.galrenex.business.base.ViewState
import com.galrenex.sdk.automate.api.model.QuecAutomationActionModel
import com.galrenex.sdk.automate.api.model.QuecAutomationConditionModel
import com.galrenex.sdk.automate.api.model.QuecAutomationModel
import com.galrenex.sdk.automate.api.model.QuecAutomationPreconditionModel
import common.ToastEvent
import deviceselect.DeviceSelectResult

/**
 * The automation editor: the automation, what each part of the page shows and which dialog is
 * open.
 */
data class AutoEditState(
    val loading: Boolean = false,
    val isNew: Boolean = true,
    val automation: QuecAutomationModel? = null,
    val titleState: AutoTitleState = AutoTitleState(),
    val meetTypeState: MeetTypeState = MeetTypeState(),
    val conditionState: ConditionState = ConditionState(),
    val actionState: ActionState = ActionState(),
    val nameState: NameState = NameState(),
    val preconditionState: PreconditionState = PreconditionState(),
    val bottomState: BottomState = BottomState(),
    val toast: ToastEvent? = null
) : ViewState

/**
 * The title has its own flags so that it can render without reading the whole editor state.
 */
data class AutoTitleState(val isNew: Boolean = true, val canEdit: Boolean = true)

/** conditionType 1 any, 2 all; tipType 1 while the "only one timer with all" tip shows. */
data class MeetTypeState(val conditionType: Int = 1, val showDialog: Boolean = false, val tipType: Int = 0)

/**
 * The flags are independent Booleans, so nothing here keeps two condition dialogs from being
 * flagged at once. selectResult and editCondition hold the inputs those dialogs work on and are
 * null when unused.
 */
data class ConditionState(
    val meetValid: Boolean = true,
    val conditions: List<QuecAutomationConditionModel> = emptyList(),
    val showAddDialog: Boolean = false,
    val showPropertyDialog: Boolean = false,
    val selectResult: DeviceSelectResult? = null,
    val showTimePicker: Boolean = false,
    val editCondition: QuecAutomationConditionModel? = null
)

/**
 * Like ConditionState, except that it also holds sceneIds, a read-only list of scene identifiers
 * for the actions.
 */
data class ActionState(
    val actions: List<QuecAutomationActionModel> = emptyList(),
    val showAddDialog: Boolean = false,
    val showDelayPicker: Boolean = false,
    val selectResult: DeviceSelectResult? = null,
    val showScenePicker: Boolean = false,
    val showPropertyDialog: Boolean = false,
    val editAction: QuecAutomationActionModel? = null,
    val sceneIds: List<String> = emptyList()
)

/**
 * A null name is allowed here, so code that shows the name must handle null.
 */
data class NameState(val name: String? = null, val nameType: Int = 1, val showDialog: Boolean = false)

/**
 * This defaults to an empty precondition model, not null, so readers can always dereference it.
 */
data class PreconditionState(val precondition: QuecAutomationPreconditionModel = QuecAutomationPreconditionModel())

/**
 * errorCode: -1 a delay first, -2 a device without a property, -3 more than 50 actions, 100008
 * session, 100015 removed elsewhere; testStatus 0 ok, 1 partly, 2 failed.
 */
data class BottomState(
    val canEdit: Boolean = true,
    val testEnable: Boolean = false,
    val showExitDialog: Boolean = false,
    val showDeleteDialog: Boolean = false,
    val errorCode: Int = 0,
    val errorMsg: String? = null,
    val showTestResult: Boolean = false,
    val testStatus: Int = -1
)

/**
 * This is the common base of every editor event, so one handler can accept them all and branch on
 * the subtype.
 */
abstract class EditAutoIntent : ViewIntent

class LoadAutoIntent(val automationId: Long) : EditAutoIntent()
class BackIntent(val callback: ((Int, Long) -> Unit)?) : EditAutoIntent()
/**
 * isConfirmed separates the two ways the exit dialog can close, so one intent type covers both
 * buttons.
 */
class ExitDialogResultIntent(val isConfirmed: Boolean, val callback: ((Int, Long) -> Unit)?) : EditAutoIntent()
class EditNameIntent : EditAutoIntent()
/**
 * defaultName travels with the typed name, so a blank entry can be replaced without another
 * lookup.
 */
class NameResultIntent(val name: String?, val defaultName: String, val isConfirmed: Boolean, val callback: ((Int, Long) -> Unit)?) : EditAutoIntent()
class PreconditionClickIntent(val action: (() -> Unit)?) : EditAutoIntent()
class PreconditionResultIntent(val precondition: QuecAutomationPreconditionModel, val isConfirmed: Boolean) : EditAutoIntent()
class ToastDismissIntent : EditAutoIntent()
class NavigateIntent(val action: (() -> Unit)?) : EditAutoIntent()
class MeetTypeClickIntent : EditAutoIntent()
class ChangeMeetTypeIntent(val type: Int, val isConfirmed: Boolean) : EditAutoIntent()
class AddConditionClickIntent : EditAutoIntent()
/**
 * The callback receives a list of ints after the match type is handled.
 */
class MeetTypeIntent(val type: Int, val isConfirmed: Boolean, val callback: ((List<Int>) -> Unit)?) : EditAutoIntent()
class RemoveConditionIntent(val condition: QuecAutomationConditionModel) : EditAutoIntent()
class ConditionClickIntent(val condition: QuecAutomationConditionModel) : EditAutoIntent()
class SortConditionsIntent(val conditions: List<QuecAutomationConditionModel>) : EditAutoIntent()
/**
 * The type parameter lets one intent carry whatever value the chosen condition type produces. Both
 * value and condition may be null.
 */
class ConditionAddIntent<T>(val type: Int, val condition: QuecAutomationConditionModel?, val isConfirmed: Boolean, val value: T?) : EditAutoIntent()
class AddActionClickIntent : EditAutoIntent()
class AddActionDismissIntent : EditAutoIntent()
class SelectActionTypeIntent(val type: Int, val callback: ((List<Int>) -> Unit)?) : EditAutoIntent()
class RemoveActionIntent(val action: QuecAutomationActionModel) : EditAutoIntent()
class ActionClickIntent(val action: QuecAutomationActionModel) : EditAutoIntent()
class SortActionsIntent(val actions: List<QuecAutomationActionModel>) : EditAutoIntent()
/**
 * This mirrors ConditionAddIntent for actions: a typed value, an optional existing action and a
 * confirmed flag.
 */
class ActionUpdateIntent<T>(val type: Int, val action: QuecAutomationActionModel?, val isConfirmed: Boolean, val value: T?) : EditAutoIntent()
class DeleteClickIntent : EditAutoIntent()
/**
 * onDone is optional, and it is called only by whatever handles the intent.
 */
class DeleteAutoIntent(val isConfirmed: Boolean, val onDone: (() -> Unit)?) : EditAutoIntent()
class SaveIntent(val callback: ((Int, Long) -> Unit)?) : EditAutoIntent()
class ErrorCodeIntent(val code: Int) : EditAutoIntent()
class AutoTestIntent : EditAutoIntent()
