/*
 * Builds and parses TTLV packets. EncodeTools runs encodeItems, then cipher on the result when a
 * key is set, then frame; decodeItems reverses the item step, recursing into struct items just as
 * encodeItems does.
 */
package com.galrenex.basic.common.utils.ttlv

import com.galrenex.basic.common.utils.ttlv.model.TTLVData
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The TTLV packet layout shared by the encoder and the decoder:
 *
 *     AA AA | length (2) | packet id (2) | flags (1) | cmd (2) | body | checksum (1)
 *
 * length counts the bytes from the packet id through the checksum; flags bit 0 marks an AES/CBC
 * encrypted body; checksum is the low byte of the sum of packet id, flags, cmd and body. The body
 * of a command is a list of items (id (2) | type (1) | length (2) | value); the body of a
 * transparent packet (cmd 0x23) is raw bytes.
 */
internal object TtlvFrame {
    const val MAGIC = 0xAA
    const val HEADER = 4
    const val FLAG_ENCRYPTED = 1
    const val CMD_TRANSPARENT = 0x23

    const val TYPE_BOOL = 1
    const val TYPE_NUMBER = 2
    const val TYPE_TEXT = 3
    const val TYPE_DOUBLE = 4
    const val TYPE_BINARY = 5
    const val TYPE_STRUCT = 6

    fun frame(packetId: Int, cmd: Int, body: ByteArray, encrypted: Boolean): ByteArray {
        // The inner bytes are packet id (2), flags (1) and cmd (2), then the body, then the
        // checksum, so a 3-byte body gives 9.
        val inner = ByteBuffer.allocate(5 + body.size + 1)
        inner.putShort(packetId.toShort())
        inner.put((if (encrypted) FLAG_ENCRYPTED else 0).toByte())
        inner.putShort(cmd.toShort())
        inner.put(body)
        var sum = 0
        // Sums the bytes written so far as unsigned values; toByte keeps the low 8 bits, so a sum
        // of 0x1F3 writes 0xF3.
        for (i in 0 until inner.position()) sum += inner.get(i).toInt() and 0xFF
        inner.put(sum.toByte())
        val out = ByteBuffer.allocate(HEADER + inner.capacity())
        // The length field holds the inner size, which leaves out the magic bytes and the length
        // field itself.
        out.put(MAGIC.toByte()).put(MAGIC.toByte()).putShort(inner.capacity().toShort()).put(inner.array())
        return out.array()
    }

    fun encodeItems(items: List<TTLVData<*>>?): ByteArray {
        val out = ByteArrayOutputStream()
        items?.forEach { writeItem(out, it) }
        return out.toByteArray()
    }

    private fun writeItem(out: ByteArrayOutputStream, item: TTLVData<*>) {
        val value: ByteArray = when (item.type) {
            // true, or a Number whose toLong() is 1 (1.9 included), writes 1; anything else, null
            // included, writes 0.
            TYPE_BOOL -> byteArrayOf(if (item.data == true || (item.data as? Number)?.toLong() == 1L) 1 else 0)
            TYPE_NUMBER -> ByteBuffer.allocate(8).putLong((item.data as Number).toLong()).array()
            TYPE_DOUBLE -> ByteBuffer.allocate(8).putDouble((item.data as Number).toDouble()).array()
            // A ByteArray goes out as is, null as an empty value, and anything else as the UTF-8
            // bytes of its toString().
            TYPE_TEXT, TYPE_BINARY -> when (val d = item.data) {
                is ByteArray -> d
                null -> ByteArray(0)
                else -> d.toString().toByteArray(Charsets.UTF_8)
            }
            // A struct's value is its children encoded the same way, nested to any depth.
            TYPE_STRUCT -> {
                @Suppress("UNCHECKED_CAST")
                encodeItems(item.data as List<TTLVData<*>>?)
            }
            else -> throw IllegalArgumentException("unknown ttlv type ${item.type}")
        }
        out.write(item.id shr 8 and 0xFF)
        out.write(item.id and 0xFF)
        out.write(item.type)
        out.write(value.size shr 8 and 0xFF)
        out.write(value.size and 0xFF)
        out.write(value)
    }

    /**
     * Reads items from body between from and to; a struct item recurses on just its own value
     * range.
     */
    fun decodeItems(body: ByteArray, from: Int = 0, to: Int = body.size): List<TTLVData<*>> {
        val list = ArrayList<TTLVData<*>>()
        var i = from
        // Stops once fewer than the 5 header bytes remain, and any trailing bytes are left unread.
        while (i + 5 <= to) {
            val id = (body[i].toInt() and 0xFF shl 8) or (body[i + 1].toInt() and 0xFF)
            val type = body[i + 2].toInt() and 0xFF
            val len = (body[i + 3].toInt() and 0xFF shl 8) or (body[i + 4].toInt() and 0xFF)
            val start = i + 5
            val end = start + len
            // A length that runs past to throws IllegalArgumentException rather than reading into
            // the bytes that follow.
            require(end <= to) { "ttlv item $id overruns the body" }
            val value: Any? = when (type) {
                TYPE_BOOL -> body[start].toInt() != 0
                TYPE_NUMBER -> ByteBuffer.wrap(body, start, 8).long
                TYPE_DOUBLE -> ByteBuffer.wrap(body, start, 8).double
                TYPE_TEXT -> String(body, start, len, Charsets.UTF_8)
                TYPE_BINARY -> body.copyOfRange(start, end)
                TYPE_STRUCT -> decodeItems(body, start, end)
                else -> throw IllegalArgumentException("unknown ttlv type $type")
            }
            list.add(TTLVData(id, type, value))
            i = end
        }
        return list
    }

    fun cipher(mode: Int, key: ByteArray, iv: ByteArray): Cipher {
        val c = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // copyOf pads the iv with zeros or cuts it to the 16-byte AES block; the key's length
        // picks AES-128, 192 or 256.
        c.init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv.copyOf(16)))
        return c
    }
}
