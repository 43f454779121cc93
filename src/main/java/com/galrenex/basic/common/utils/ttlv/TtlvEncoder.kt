/*
 * Gives all callers one encoder for unencrypted TTLV packets, so packet ids come from a single
 * counter.
 */
package com.galrenex.basic.common.utils.ttlv

import com.galrenex.basic.common.utils.ttlv.model.EncodeResult
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel

/**
 * Shared encoder for unencrypted packets (UDP discovery).
 */
class TtlvEncoder private constructor() {
    private val tools = EncodeTools()

    /**
     * Encryption is always off, because false goes to EncodeTools.
     */
    @Synchronized
    fun encode(model: QuecTtlvCommandModel): EncodeResult = tools.encode(model, false)

    companion object {
        private val instance = TtlvEncoder()

        @JvmStatic
        fun getInstance(): TtlvEncoder = instance
    }
}
