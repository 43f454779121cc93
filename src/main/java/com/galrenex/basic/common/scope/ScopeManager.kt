/*
 * Forwards to QuecScope.launch, renaming failure to onError and complete to onFinally. QuecScope
 * catches every Throwable, so failure also receives a cancellation. complete runs however the
 * block ends.
 */
package com.galrenex.basic.common.scope

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * QuecScope under the parameter names the BLE channel manager uses.
 */
object ScopeManager {
    fun launch(
        dispatcher: CoroutineDispatcher = Dispatchers.Default,
        failure: ((Throwable) -> Unit)? = null,
        complete: (() -> Unit)? = null,
        block: suspend CoroutineScope.() -> Unit
    ): Job = QuecScope.launch(dispatcher, onError = failure, onFinally = complete, block = block)
}
