package com.galrenex.business.automate.main

import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.business.automate.utils.AutoPermissionUtils
import com.galrenex.business.base.ViewIntent
import com.galrenex.business.base.ViewState
import common.ToastEvent
import model.AutoItem

/**
 * The automation list screen: the list, the loading of a page (loadingType 21 first load with a
 * spinner, 20 reload page 1, 10 next page), a toast, a warning code and the error view.
 */
data class AutoUiState(
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val resultCode: Int = 0,
    val listState: AutoListState = AutoListState(),
    val toastEvent: ToastEvent? = null,
    val loadState: LoadState? = null,
    val isLoadFinished: Boolean = false
) : ViewState

data class AutoListState(
    val list: List<AutoItem> = emptyList(),
    val currentPage: Int = 1,
    val totalPages: Int = 0,
    val hasNext: Boolean = false,
    val hasData: Boolean = true,
    val canManage: Boolean = AutoPermissionUtils.canManage()
)

data class LoadState(val loading: Boolean, val loadingType: Int, val result: QuecResult<*>? = null)

sealed class AutoIntent : ViewIntent

class HandleEvent(val event: Any?) : AutoIntent()
class LoadList(val loadingType: Int) : AutoIntent()
class DeleteAuto(val automation: AutoItem) : AutoIntent()
class SwitchAuto(val automation: AutoItem) : AutoIntent()
class GetAutoDetail(val automation: AutoItem?, val onSuccess: () -> Unit) : AutoIntent()
class ResetWorkingState(val code: Int) : AutoIntent()

/** An automation was created (1), edited (2), removed (4, 100015) or must be reloaded (5, 6). */
class QuecAutoChangedEvent(val type: Int, val autoId: Long)

/** The automation list must be reloaded. */
class QuecAutoRefreshEvent
