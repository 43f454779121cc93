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
        showLoading(false)
        showToast(getErrorMessage(code, msg))
    }

    fun handleError(result: QuecResult<*>?) = handleError(result?.code ?: -1, result?.msg)

    fun handleFailure(result: QuecResult<*>?) = handleError(result)

    fun showError(code: Int, msg: String?) = handleError(code, msg)

    fun launchSuspend(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch { block() }
}
