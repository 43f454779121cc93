/*
 * Each call to decode or packetSlice appends bytes to a shared buffer; the synchronized slice then
 * extracts every complete packet, reports bad ones and keeps the unfinished tail for the next
 * call. Set key with iv or encryptType, then call init or initCipher to derive the IV decryption
 * needs; reset drops the key material and clear drops the buffered bytes.
 */
package com.galrenex.basic.common.utils.ttlv

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvTransparentModel
import decoder.DecodeListener
import java.io.ByteArrayOutputStream
import javax.crypto.Cipher
import receiver.DataReceiver

/**
 * Reassembles TTLV packets (layout in [TtlvFrame]) from a byte stream that may split or join
 * them, checks each one and decrypts an encrypted body with the key set as in [EncodeTools].
 */
class DecodeTools {
    var key: ByteArray = ByteArray(0)
    var iv: String = ""
    var encryptType: String? = null
    private var ivBytes: ByteArray? = null
    private val buffer = ByteArrayOutputStream()

    fun reset() {
        key = ByteArray(0)
        iv = ""
        ivBytes = null
    }

    fun clear() = buffer.reset()

    fun init() {
        // The iv text's UTF-8 bytes become the IV; with no key or iv there is none, and encrypted
        // packets then fail.
        ivBytes = if (key.isEmpty() || iv.isEmpty()) null else iv.toByteArray(Charsets.UTF_8)
    }

    fun initCipher() {
        // Here the key itself serves as the IV.
        ivBytes = if (key.isEmpty() || encryptType.isNullOrEmpty()) null else key
    }

    /** Device LAN / UDP form: complete commands go to onSuccess, bad packets to onFail. */
    fun decode(data: ByteArray, listener: DecodeListener) {
        slice(data, { listener.onSuccess(it) }, { listener.onSuccess(it.toCommand()) }, { listener.onFail(it) })
    }

    /** BLE form: commands to onReceive, transparent packets to onTransparent. */
    fun packetSlice(data: ByteArray, receiver: DataReceiver) {
        // Errors go to onProcessing.
        slice(data, { receiver.onReceive(it) }, { receiver.onTransparent(it) }, { receiver.onProcessing(it) })
    }

    /**
     * The LAN form passes a transparent packet on as a command with its id and cmd but no items.
     */
    private fun QuecTtlvTransparentModel.toCommand() = QuecTtlvCommandModel().also {
        it.cmd = cmd
        it.packetID = packetID
        it.payloads = emptyList()
    }

    @Synchronized
    private fun slice(
        data: ByteArray,
        onCommand: (QuecTtlvCommandModel) -> Unit,
        onTransparent: (QuecTtlvTransparentModel) -> Unit,
        onError: (String) -> Unit
    ) {
        buffer.write(data)
        var bytes = buffer.toByteArray()
        var start = 0
        while (true) {
            // Scans for two magic bytes; bytes skipped here are dropped when the tail is saved.
            while (start + 1 < bytes.size && !(bytes[start].toInt() and 0xFF == TtlvFrame.MAGIC && bytes[start + 1].toInt() and 0xFF == TtlvFrame.MAGIC)) start++
            if (start + TtlvFrame.HEADER > bytes.size) break
            // Big-endian length of everything after the header: id, flag, cmd, body and checksum.
            val len = (bytes[start + 2].toInt() and 0xFF shl 8) or (bytes[start + 3].toInt() and 0xFF)
            val end = start + TtlvFrame.HEADER + len
            // Under 6 bytes can't hold the 2-byte id, flag, 2-byte cmd and checksum; scanning
            // resumes two bytes on.
            if (len < 6) {
                onError("bad length $len")
                start += 2
                continue
            }
            // An incomplete packet waits in the buffer for more bytes.
            if (end > bytes.size) break
            val inner = start + TtlvFrame.HEADER
            var sum = 0
            // The checksum is the low byte of the sum from the id up to the checksum: 0x01 and
            // 0xFF give 0x00.
            for (i in inner until end - 1) sum += bytes[i].toInt() and 0xFF
            if (sum.toByte() != bytes[end - 1]) {
                onError("checksum error")
                start += 2
                continue
            }
            val packetId = (bytes[inner].toInt() and 0xFF shl 8) or (bytes[inner + 1].toInt() and 0xFF)
            val encrypted = bytes[inner + 2].toInt() and TtlvFrame.FLAG_ENCRYPTED != 0
            val cmd = (bytes[inner + 3].toInt() and 0xFF shl 8) or (bytes[inner + 4].toInt() and 0xFF)
            // Moving past the packet before decoding means a decrypt or parse failure is reported
            // once, not retried.
            start = end
            try {
                var body = bytes.copyOfRange(inner + 5, end - 1)
                if (encrypted) {
                    val iv = ivBytes ?: throw IllegalStateException("encrypted packet without a key")
                    body = TtlvFrame.cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(body)
                }
                if (cmd == TtlvFrame.CMD_TRANSPARENT) {
                    onTransparent(QuecTtlvTransparentModel().also { it.cmd = cmd; it.packetID = packetId; it.payloads = body })
                } else {
                    onCommand(QuecTtlvCommandModel().also { it.cmd = cmd; it.packetID = packetId; it.payloads = TtlvFrame.decodeItems(body) })
                }
            } catch (e: Exception) {
                onError("decode error: $e")
            }
        }
        buffer.reset()
        // Only the bytes from start on are kept.
        if (start < bytes.size) buffer.write(bytes, start, bytes.size - start)
    }
}
