package com.galrenex.basic.common.utils.ttlv

import com.galrenex.basic.common.utils.ttlv.model.EncodeResult
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvTransparentModel
import javax.crypto.Cipher

/**
 * Encodes commands into TTLV packets (layout in [TtlvFrame]), numbering them and encrypting the
 * body once a key is set. BLE sets [key] and [iv] then calls [generate]; the LAN channel sets the
 * key and encryption type then calls [initCipher] (the iv is then the key).
 */
class EncodeTools {
    var key: ByteArray = ByteArray(0)
    var iv: String = ""
    var encryptType: String? = null
    private var ivBytes: ByteArray? = null
    private var packetId = 0

    fun reset() {
        key = ByteArray(0)
        iv = ""
        ivBytes = null
    }

    fun generate() {
        ivBytes = if (key.isEmpty() || iv.isEmpty()) null else iv.toByteArray(Charsets.UTF_8)
    }

    fun initCipher() {
        ivBytes = if (key.isEmpty() || encryptType.isNullOrEmpty()) null else key
    }

    // commands sent at once from two threads each get their own id (and so their own reply)
    @Synchronized
    private fun nextId(): Int {
        packetId = if (packetId >= 0xFFFF) 1 else packetId + 1
        return packetId
    }

    fun encode(model: QuecTtlvCommandModel, needEncrypt: Boolean): EncodeResult {
        val id = if (model.packetID > 0) model.packetID else nextId()
        return EncodeResult(id, pack(id, model.cmd, TtlvFrame.encodeItems(model.payloads), needEncrypt))
    }

    fun encodeTransparent(model: QuecTtlvTransparentModel): EncodeResult {
        val id = if (model.packetID > 0) model.packetID else nextId()
        return EncodeResult(id, pack(id, model.cmd, model.payloads, true))
    }

    private fun pack(id: Int, cmd: Int, body: ByteArray, needEncrypt: Boolean): ByteArray {
        val iv = ivBytes
        return if (needEncrypt && iv != null) {
            TtlvFrame.frame(id, cmd, TtlvFrame.cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(body), true)
        } else {
            TtlvFrame.frame(id, cmd, body, false)
        }
    }
}
