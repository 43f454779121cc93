package com.galrenex.basic.common.entity

/**
 * An SDK failure with a code (and an optional sub code).
 */
open class QuecError(
    open val code: Int,
    override val message: String?,
    open val subCode: Int = -1,
    override val cause: Throwable? = null
) : Exception(message, cause)
