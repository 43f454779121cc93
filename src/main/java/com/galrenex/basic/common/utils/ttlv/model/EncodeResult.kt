package com.galrenex.basic.common.utils.ttlv.model

/**
 * An encoded packet and the packet id written into it.
 */
class EncodeResult(val packetId: Int, val cmdData: ByteArray)
