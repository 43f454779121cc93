package com.galrenex.basic.common.scope

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** A coroutine scope of the app for work that outlives a screen; a failure goes to [launch]'s onError. */
object Scope {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun launch(onError: (Throwable) -> Unit = {}, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(CoroutineExceptionHandler { _, e -> onError(e) }, block = block)
}
