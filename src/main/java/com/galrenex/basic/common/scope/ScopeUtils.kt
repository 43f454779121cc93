package com.galrenex.basic.common.scope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/** One application-wide scope for SDK work that outlives a screen. */
object ScopeUtils {
    private val scope = CoroutineScope(SupervisorJob())

    /** Runs block in context; onFinally runs however the block ends, cancelled or failed included. */
    fun launch(context: CoroutineContext, onFinally: () -> Unit, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(context) {
            try {
                block()
            } finally {
                onFinally()
            }
        }
}
