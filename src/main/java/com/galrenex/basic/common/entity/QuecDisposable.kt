package com.galrenex.basic.common.entity

/**
 * Removes what it was handed out for (a listener registration).
 */
fun interface QuecDisposable {
    fun remove()
}
