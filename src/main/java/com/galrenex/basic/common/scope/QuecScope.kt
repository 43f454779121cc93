package com.galrenex.basic.common.scope

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The SDK's coroutine scope: each launch reports its failure to onError (or error) and runs
 * onFinally however it ends.
 */
object QuecScope {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun launch(
        dispatcher: CoroutineDispatcher = Dispatchers.Default,
        onError: ((Throwable) -> Unit)? = null,
        onFinally: (() -> Unit)? = null,
        error: ((Throwable) -> Unit)? = null,
        block: suspend CoroutineScope.() -> Unit
    ): Job = scope.launch(dispatcher) {
        try {
            block()
        } catch (e: Throwable) {
            (onError ?: error)?.invoke(e)
        } finally {
            onFinally?.invoke()
        }
    }
}
