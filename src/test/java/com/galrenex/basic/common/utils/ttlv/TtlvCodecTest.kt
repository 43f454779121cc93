/*
 * Round-trips QuecTtlvCommandModel packets through EncodeTools and DecodeTools, with a
 * DecodeListener that records each decoded command or failure message. The tests cover streaming
 * input, a damaged packet and AES-style key and iv setup. Two packets joined and fed in 7-byte
 * pieces must come out as two commands. One altered byte must drop just that packet, and an
 * encrypted packet must decode only with the same key and iv.
 */
package com.galrenex.basic.common.utils.ttlv

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.basic.common.utils.ttlv.model.TTLVData
import decoder.DecodeListener
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** The TTLV codec: split and joined packets, a corrupted packet, encryption with a session key. */
class TtlvCodecTest {
    /**
     * Command 19 carries one payload of each value kind: boolean, long, string, double, byte
     * array, and a nested list holding the long 9 under id 1.
     */
    private fun command(id: Int) = QuecTtlvCommandModel().apply {
        cmd = 19
        packetID = id
        payloads = listOf(
            TTLVData(1, 1, true), TTLVData(2, 2, -5L), TTLVData(3, 3, "ok"), TTLVData(4, 4, 2.5),
            TTLVData(5, 5, byteArrayOf(1, 2)), TTLVData(6, 6, listOf(TTLVData(1, 2, 9L)))
        )
    }

    /**
     * Keeps every decoded command and every failure message so the tests can count both.
     */
    private class Collect : DecodeListener {
        val got = ArrayList<QuecTtlvCommandModel>()
        val failed = ArrayList<String>()
        override fun onCommand(model: QuecTtlvCommandModel) { got.add(model) }
        override fun onFailed(msg: String) { failed.add(msg) }
    }

    @Test
    fun splitAndJoinedPacketsDecodeWhole() {
        val enc = EncodeTools()
        val bytes = enc.encode(command(3), false).cmdData + enc.encode(command(4), false).cmdData
        val out = Collect()
        val dec = DecodeTools()
        // Chunks of 7 bytes cut packets mid-field and straddle the boundary between them, so the
        // decoder must buffer partial input across decode calls.
        bytes.toList().chunked(7).forEach { dec.decode(it.toByteArray(), out) }
        assertEquals(listOf(3, 4), out.got.map { it.packetID })
        val p = out.got[0].payloads!!
        assertEquals(listOf(true, -5L, "ok", 2.5), p.take(4).map { it.data })
        assertArrayEquals(byteArrayOf(1, 2), p[4].data as ByteArray)
        // TtlvUtils.getValue reads id 1 inside the nested list payload, giving 9.
        assertEquals(9L, ttlv.TtlvUtils.getValue<Long>(p[5], 1))
    }

    @Test
    fun corruptedPacketIsDroppedAndTheNextOneStillDecodes() {
        val enc = EncodeTools()
        // Adding 1 to the byte at offset 12 alters the first packet without changing its length.
        val bad = enc.encode(command(5), false).cmdData.also { it[12] = (it[12] + 1).toByte() }
        val out = Collect()
        DecodeTools().decode(bad + enc.encode(command(6), false).cmdData, out)
        assertEquals(listOf(6), out.got.map { it.packetID })
        // The damaged packet yields one failure message, and decoding carries on to packet 6.
        assertEquals(1, out.failed.size)
    }

    @Test
    fun encryptedBodyNeedsTheSameKey() {
        val key = "0123456789abcdef".toByteArray()
        // The encoder's key and iv are set before generate(), which must run before encode(...,
        // true).
        val enc = EncodeTools().apply { this.key = key; iv = "fedcba9876543210"; generate() }
        val data = enc.encode(command(8), true).cmdData
        val plain = EncodeTools().encode(command(8), false).cmdData
        assertEquals(false, data.contentEquals(plain))
        val right = Collect()
        // The decoder likewise takes the same key and iv before init().
        DecodeTools().apply { this.key = key; iv = "fedcba9876543210"; init() }.decode(data, right)
        assertEquals("ok", right.got.single().payloads!![2].data)
        val wrong = Collect()
        // A decoder with no key reports one failure and delivers no command.
        DecodeTools().decode(data, wrong)
        assertEquals(0, wrong.got.size)
        assertEquals(1, wrong.failed.size)
    }
}
