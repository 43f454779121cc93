/*
 * Module-internal QuecError tagged with an OtaFailure ErrorType; code and subCode default to -1,
 * and message and cause to null.
 */
package ota.update

import com.galrenex.basic.common.entity.QuecError

import failure.OtaFailure.ErrorType

internal class UpdateError constructor(
    val type: ErrorType,
    override val code: Int = -1,
    override val message: String? = null,
    override val subCode: Int = -1,
    override val cause: Throwable? = null
) : QuecError(code = code, message = message, subCode = subCode, cause = cause)
