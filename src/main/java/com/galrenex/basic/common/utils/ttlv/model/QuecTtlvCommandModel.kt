package com.galrenex.basic.common.utils.ttlv.model

/**
 * A TTLV command: command id, packet id and its payload items.
 */
class QuecTtlvCommandModel {
    var cmd: Int = 0
    var packetID: Int = 0
    var payloads: List<TTLVData<*>>? = null

    override fun toString(): String = "{cmd=$cmd, packetID=$packetID, payloads=$payloads}"
}
