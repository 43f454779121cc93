package com.galrenex.basic.common.scope

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * QuecScope under the parameter names the data upload manager uses.
 */
object ScopeLauncher {
    fun launch(
        dispatcher: CoroutineDispatcher = Dispatchers.Default,
        onEnd: (() -> Unit)? = null,
        block: suspend CoroutineScope.() -> Unit
    ): Job = QuecScope.launch(dispatcher, onFinally = onEnd, block = block)
}
