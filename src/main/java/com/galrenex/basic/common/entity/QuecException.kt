package com.galrenex.basic.common.entity

/**
 * A failed request as an exception: message, code (100 = time-out) and sub-code.
 */
class QuecException(val msg: String?, val code: Int, val subCode: Int = 0) : Exception(msg)
