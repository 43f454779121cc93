/*
 * Drives the automation list screen. UI intents and forwarded events enter handleIntent, which
 * dispatches to methods that call AutomateRepository with the current token in a viewModelScope
 * coroutine and fold the result into AutoUiState through sendUiState. The switch, detail, list and
 * delete operations follow one pattern. Each shows loading, makes the call, and retries once after
 * AuthHelper.handleErrorCode for codes 5973 or 100007. Otherwise it passes the code to
 * handleSessionExpired or shows a toast that is cleared after one second. The family role is read
 * from KeyValueStore at construction and again on family events.
 */
package com.galrenex.business.automate.main

import account.ExpiredEvent
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.galrenex.business.automate.R
import com.galrenex.business.automate.reposity.AutomateRepository
import com.galrenex.business.automate.utils.AutoPermissionUtils
import com.galrenex.business.base.BaseViewModel
import com.galrenex.business.family.api.event.SwitchCurrentFamilyEvent
import com.galrenex.business.personal.center.api.FamilyModeChangeEvent
import com.galrenex.business.scene.api.event.SceneCommonRefreshEvent
import com.galrenex.sdk.mvvm.ErrorFormatter
import common.AuthHelper
import common.ToastEvent
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import model.AutoItem
import storage.KeyValueStore

class AutoViewModel : BaseViewModel<AutoUiState, AutoIntent>() {
    /**
     * Read from KeyValueStore under "familyRole", defaulting to 0.
     */
    private var familyRole: Int = 0
    /**
     * Each operation has its own retry flag, so a retry of one operation does not use up another's
     * single retry.
     */
    private var switchRetried = false
    private var detailRetried = false
    private var listRetried = false
    private var deleteRetried = false

    init {
        loadFamilyRole()
    }

    override fun initialState(): AutoUiState = AutoUiState()

    override fun handleIntent(intent: AutoIntent) {
        // A GetAutoDetail without an automation makes no request and calls onSuccess directly.
        when (intent) {
            is HandleEvent -> handleEvent(intent.event)
            is LoadList -> loadData(intent.loadingType)
            is DeleteAuto -> deleteAutomate(intent.automation)
            is SwitchAuto -> switchAutomate(intent.automation)
            is GetAutoDetail -> intent.automation?.let { getAutoDetail(intent) } ?: intent.onSuccess()
            is ResetWorkingState -> {
                sendUiState { copy(isRefreshing = false, resultCode = 0) }
                // Code 100008, the same code handleSessionExpired treats as expired, is also
                // broadcast as an ExpiredEvent.
                if (intent.code == 100008) {
                    EventBus.getDefault().post(ExpiredEvent(intent.code))
                }
            }
        }
    }

    private fun loadFamilyRole() {
        familyRole = KeyValueStore.getInstance().get("familyRole", 0)
    }

    private fun switchAutomate(automation: AutoItem) {
        sendUiState { copy(isLoading = true) }
        // The list snapshot is taken before the request. On success the matching item is replaced
        // in this snapshot, and the whole snapshot is sent back as listState.
        var dataState = uiState.value.listState
        viewModelScope.launch {
            var toast: ToastEvent? = null
            val result = AutomateRepository.switchAuto(AuthHelper.getToken(), automation)
            // The flag is read and reset before branching, so a retry started below sets it again
            // and the nested call sees retried = true. For example, a first 5973 retries, and a
            // second 5973 falls through to the session check or the toast.
            val retried = switchRetried
            switchRetried = false
            if (result.isSuccess) {
                for (i in 0 until dataState.list.size) {
                    if (automation.automationId == dataState.list[i].automationId) {
                        dataState = dataState.copy(
                            list = dataState.list.toMutableList().apply {
                                // The stored item is the passed automation with status flipped, so
                                // true becomes false. Its other fields come from the argument, not
                                // from the list entry.
                                this[i] = automation.copy(status = !automation.status)
                            }
                        )
                        break
                    }
                }
            } else if ((result.code == 5973 || result.code == 100007) && !retried) {
                AuthHelper.handleErrorCode(result.code)
                switchRetried = true
                // The retry runs in its own coroutine. This coroutine still goes on to send the
                // unchanged snapshot.
                switchAutomate(automation)
            } else if (handleSessionExpired(result.code, result.msg)) {
                // For code 100008 the coroutine ends here, without clearing isLoading or sending a
                // toast.
                return@launch
            } else {
                // The toast text comes from ErrorFormatter with the code and message. Its 1000 ms
                // duration matches the delay before the toast is cleared.
                toast = ToastEvent(result.code, ErrorFormatter.format(result.code, result.msg!!), 1000L)
            }
            sendUiState { copy(isLoading = false, listState = dataState, toastEvent = toast) }
            toast?.let {
                delay(1000)
                sendUiState { copy(toastEvent = null) }
            }
        }
    }

    private fun getAutoDetail(intent: GetAutoDetail) {
        sendUiState { copy(isLoading = true) }
        viewModelScope.launch {
            var toast: ToastEvent? = null
            // handleIntent routes here only when automation is non-null.
            val automation = intent.automation!!
            val result = AutomateRepository.getAutoDetail(AuthHelper.getToken(), automation)
            val retried = detailRetried
            detailRetried = false
            if (!result.isSuccess) {
                // An empty or null message is replaced by the default error string, and that text
                // is used for both the session check and the toast.
                if (TextUtils.isEmpty(result.msg)) {
                    getContext().getString(R.string.quec_error_code_default)
                } else {
                    result.msg
                }.also { errMsg ->
                    if ((result.code == 5973 || result.code == 100007) && !retried) {
                        AuthHelper.handleErrorCode(result.code)
                        // 再调一次
                        detailRetried = true
                        getAutoDetail(intent)
                    } else if (handleSessionExpired(result.code, errMsg)) {
                        return@launch
                    } else if (result.code == 100015) {
                        handleEvent(QuecAutoChangedEvent(4, automation.automationId))
                    }
                    toast = ToastEvent(result.code, ErrorFormatter.format(result.code, errMsg), 1000L)
                }
            }
            sendUiState { copy(isLoading = false, toastEvent = toast) }
            toast?.let {
                delay(1000)
                sendUiState { copy(toastEvent = null) }
            }
            // onSuccess is called last, after loading is cleared. A successful result creates no
            // toast, so no delay comes before it.
            if (result.isSuccess) {
                intent.onSuccess()
            }
        }
    }

    private fun loadData(loadingType: Int) {
        // Only loadingType 21 sets isLoading. Every type marks loadState as in progress with its
        // type.
        sendUiState { copy(isLoading = loadingType == 21, loadState = LoadState(true, loadingType)) }
        viewModelScope.launch {
            var toast: ToastEvent? = null
            // Type 10 requests the page after the current one and appends it. Any other type
            // restarts at page 1 with a page size of 20.
            val currentPage = if (loadingType == 10) uiState.value.listState.currentPage + 1 else 1
            var dataState = uiState.value.listState
            val result = AutomateRepository.getAutoList(AuthHelper.getToken(), currentPage, 20, loadingType)
            val retried = listRetried
            listRetried = false
            if (result.isSuccess) {
                // hasNext first holds the page count, which is total divided by 20 rounded up, and
                // the same count is stored as totalPages. For example, total 41 gives 3 pages and
                // total 40 gives 2.
                result.data?.let {
                    // 总页数
                    val hasNext = if (it.total % 20 == 0) {
                        (it.total / 20).also { result ->
                            dataState = dataState.copy(totalPages = result)
                        }
                    } else {
                        ((it.total / 20) + 1).also { result ->
                            dataState = dataState.copy(totalPages = result)
                        }
                    }
                    // A null list is treated as empty, so appending or replacing still works.
                    val list = it.list ?: emptyList()
                    // On page 3 of 3, 3 > 3 is false, so no further page is offered.
                    dataState = dataState.copy(
                        currentPage = currentPage,
                        list = if (loadingType == 10) {
                            dataState.list + list
                        } else {
                            list
                        }, hasNext = hasNext > currentPage, hasData = it.total != 0
                    )
                }
            } else if ((result.code == 5973 || result.code == 100007) && !retried) {
                AuthHelper.handleErrorCode(result.code)
                listRetried = true
                loadData(loadingType)
            } else if (result.code == -1) {
                // Code -1 ends the load without a toast and leaves listState unchanged, with
                // isLoadFinished set to true. The normal path below sets it to false.
                sendUiState { copy(isLoading = false, loadState = LoadState(false, loadingType, result), isLoadFinished = true) }
                return@launch
            } else if (!handleSessionExpired(result.code, result.msg)) {
                toast = ToastEvent(result.code, ErrorFormatter.format(result.code, result.msg!!), 1000L)
            }
            sendUiState {
                copy(
                    isLoading = false,
                    loadState = LoadState(false, loadingType, result),
                    listState = dataState,
                    toastEvent = toast,
                    isLoadFinished = false
                )
            }
            toast?.let {
                delay(1000)
                sendUiState { copy(toastEvent = null) }
            }
        }
    }

    private fun deleteAutomate(automation: AutoItem) {
        sendUiState { copy(isLoading = true) }
        // The snapshot is taken before the request, as in switchAutomate.
        var dataState = uiState.value.listState
        viewModelScope.launch {
            var toast: ToastEvent? = null
            val result = AutomateRepository.deleteAuto(AuthHelper.getToken(), automation.automationId)
            val retried = deleteRetried
            deleteRetried = false
            if (result.isSuccess) {
                for (i in 0 until dataState.list.size) {
                    if (automation.automationId == dataState.list[i].automationId) {
                        // hasData uses the size before removal, so removing the only item (size 1)
                        // gives false.
                        dataState = dataState.copy(list = dataState.list.toMutableList().apply {
                            removeAt(i)
                        }, hasData = dataState.list.size > 1)
                        break
                    }
                }
            } else if ((result.code == 5973 || result.code == 100007) && !retried) {
                AuthHelper.handleErrorCode(result.code)
                deleteRetried = true
                deleteAutomate(automation)
            } else if (handleSessionExpired(result.code, result.msg)) {
                return@launch
            } else {
                toast = ToastEvent(result.code, ErrorFormatter.format(result.code, result.msg!!), 1000L)
            }
            sendUiState { copy(isLoading = false, listState = dataState, toastEvent = toast) }
            toast?.let {
                delay(1000)
                sendUiState { copy(toastEvent = null) }
            }
        }
    }

    private fun handleEvent(event: Any?) {
        when (event) {
            is QuecAutoRefreshEvent, is SceneCommonRefreshEvent -> {
                // Refresh events reload with type 20, which replaces the list from page 1 without
                // setting isLoading.
                handleIntent(LoadList(20))
            }

            is FamilyModeChangeEvent -> {
                loadFamilyRole()
                handleIntent(LoadList(20))
            }

            is SwitchCurrentFamilyEvent -> {
                loadFamilyRole()
                // canManage is recomputed only on a family switch, before the reload.
                sendUiState { copy(listState = listState.copy(canManage = AutoPermissionUtils.canManage())) }
                handleIntent(LoadList(20))
            }

            is QuecAutoChangedEvent -> {
                when (event.type) {
                    // Created (1) or edited (2) in the editor: the list is loaded again.
                    1, 2 -> {
                        handleIntent(LoadList(20))
                    }

                    // Types 4 and 100015 remove every item with the event's autoId from the
                    // current list without a request.
                    4, 100015 -> {
                        val list = uiState.value.listState.list.toMutableList().apply { removeAll { it.automationId == event.autoId } }
                        sendUiState {
                            copy(
                                listState = listState.copy(
                                    list = list,
                                    hasData = list.size > 0
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Every code is first passed to notifySessionCode. Only 100008 returns true, which makes the
     * callers stop.
     */
    private fun handleSessionExpired(code: Int, msg: String): Boolean {
        notifySessionCode(code)
        return code == 100008
    }
}
