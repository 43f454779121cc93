/*
 * Pairs a TransferError type with QuecError's fields; code and subCode default to -1, and message
 * and cause to null.
 */
package ota.update

import app.brirovex.TransferError

import com.galrenex.basic.common.entity.QuecError

class ServiceError(
    val type: TransferError,
    override val code: Int = -1,
    override val message: String? = null,
    override val subCode: Int = -1,
    override val cause: Throwable? = null
) : QuecError(code = code, message = message, subCode = subCode, cause = cause)
