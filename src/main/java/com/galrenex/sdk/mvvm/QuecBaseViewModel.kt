package com.galrenex.sdk.mvvm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.basic.common.entity.QuecResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Base of the app's view models: loading, messages, state and close requests as LiveData that
 * the screens bind (ViewModelObserver), and the text of error codes.
 */
open class QuecBaseViewModel : ViewModel() {

    val loadingLiveData = MutableLiveData<Boolean>()
    val messageLiveData = MutableLiveData<String>()
    val stateLiveData = MutableLiveData<Int>()
    val visibilityLiveData = MutableLiveData<Boolean>()
    val closeLiveData = MutableLiveData<Boolean>()

    /** True asks the screen to restart the app at its launch screen. */
    val startTarget = MutableLiveData<Boolean>()

    fun getAppContext(): Context = QuecBaseApp.getInstance()

    fun getContext(): Context = QuecBaseApp.getInstance()

    open fun showLoading(show: Boolean) {
        loadingLiveData.postValue(show)
    }

    open fun setLoading(show: Boolean) = showLoading(show)

    fun dismissLoading() = showLoading(false)

    fun showToast(message: String?) {
        if (!message.isNullOrEmpty()) messageLiveData.postValue(message)
    }

    /** The text of an error code: the app's string quec_error_code_<code>, else the message. */
    fun getErrorMessage(code: Int, msg: String?): String {
        val context = getAppContext()
        val id = context.resources.getIdentifier("quec_error_code_$code", "string", context.packageName)
        if (id != 0) return context.getString(id)
        return if (!msg.isNullOrEmpty()) msg else "Error $code"
    }

    /** Ends loading and shows the error's text. */
    open fun handleError(code: Int, msg: String?) {
        errorEvents[code]?.let { org.greenrobot.eventbus.EventBus.getDefault().post(it) }
        showLoading(false)
        showToast(getErrorMessage(code, msg))
    }

    fun handleError(result: QuecResult<*>?) = handleError(result?.code ?: -1, result?.msg)

    fun handleFailure(result: QuecResult<*>?) = handleError(result)

    fun showError(code: Int, msg: String?) = handleError(code, msg)

    fun launchSuspend(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch { block() }

    fun showError(result: QuecResult<*>?) = handleError(result)

    /** The error of a failed request; [show] false only ends loading. */
    fun showError(code: Int, msg: String?, show: Boolean) = if (show) handleError(code, msg) else showLoading(false)

    fun buildErrorMessage(code: Int, msg: String?): String = getErrorMessage(code, msg)

    fun showErrorMessage(message: String?) = showToast(message)

    fun handleResultError(result: QuecResult<*>?) = handleError(result)

    fun handleErrorCode(code: Int, msg: String?, show: Boolean) = showError(code, msg, show)

    /** A code that ends the session (5041, 5638) restarts the app at its launch screen. */
    open fun handleSessionError(code: Int) {
        if (code == 5041 || code == 5638) startTarget.postValue(true)
    }

    fun notifySessionCode(code: Int) = handleSessionError(code)

    fun onResponseCode(code: Int) = handleSessionError(code)

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(block = block)

    /** From now on a request that fails with [code] also posts [event] on the bus. */
    fun registerErrorEvent(code: Int, event: Any) {
        errorEvents[code] = event
    }

    companion object {
        private val errorEvents = java.util.concurrent.ConcurrentHashMap<Int, Any>()
    }
}
