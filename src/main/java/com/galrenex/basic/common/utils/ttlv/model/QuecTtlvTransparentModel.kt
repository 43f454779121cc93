package com.galrenex.basic.common.utils.ttlv.model

/**
 * A transparent packet: its body is the raw bytes, not TTLV items.
 */
class QuecTtlvTransparentModel {
    var cmd: Int = 0x23
    var packetID: Int = 0
    var payloads: ByteArray = ByteArray(0)
}
