package com.galrenex.app.blesdk.v2.impl

import android.os.Looper
import app.brirovex.FileTransfer.TransferSpeed
import app.brirovex.TransferError
import app.brirovex.TtlvCommander
import bledevice.DeviceConnection
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.basic.common.scope.QuecScope
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.basic.common.utils.ttlv.model.TTLVData
import filemodel.FileDescriptor
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import provider.BleClientProvider
import standin.BleDevice
import java.time.Duration

/** Scan, connect, command and file transfer over BLE against the stand-in device. */
@RunWith(RobolectricTestRunner::class)
class BleJobsTest {
    companion object {
        // the BLE service is a process-wide singleton holding one radio client, so one device serves all tests
        private val device = BleDevice("QUEC_BLE", "AA:BB:CC:DD:EE:01", "p1abc")
    }
    private var client: TtlvCommander? = null

    @Before
    fun setUp() {
        device.setSilent(false)
        device.refuseAt(-1)
        BleClientProvider.getInstance().setBleClient(device.client())
    }

    @After
    fun tearDown() {
        QuecBleSdkImpl.stopScan()
        client?.let { c -> QuecScope.launch { c.disconnect() } }
        idle(600)
    }

    private fun idle(ms: Long = 10) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun <T> await(what: String, value: () -> T?): T {
        // the main looper's clock follows the real one, so the code's time-outs keep their length
        var last = System.currentTimeMillis()
        repeat(4000) {
            value()?.let { return it }
            Thread.sleep(5)
            val now = System.currentTimeMillis()
            idle(now - last)
            last = now
        }
        throw AssertionError("no $what")
    }

    private fun connected(): TtlvCommander {
        var found: DeviceConnection? = null
        QuecBleSdkImpl.scanDevice({ found = it }, null, null, null)
        val scanned = await("scan result") { found }
        assertEquals("p1abc", scanned.pk)
        assertEquals("AABBCCDDEE01", scanned.dk)
        val c = QuecBleSdkImpl.convertDevice(scanned)
        client = c
        var up = false
        QuecScope.launch(onError = { it.printStackTrace() }) { c.connect(); up = true }
        await("connect") { if (up) true else null }
        return c
    }

    @Test
    fun commandGetsItsReply() {
        val c = connected()
        var reply: QuecResult<QuecTtlvCommandModel>? = null
        c.sendCommand(0x7039, listOf(TTLVData(1, 2, 30), TTLVData(2, 2, 1)), QuecCallback { reply = it })
        val r = await("reply") { reply }
        assertEquals(true, r.isSuccess)
        assertEquals(0x7039, r.data.cmd)
        assertEquals(0L, ttlv.TtlvUtils.getValue<Long>(r.data.payloads, 3))
    }

    @Test
    fun silentDeviceTimesOutWithCode100() {
        val c = connected()
        device.setSilent(true)
        var reply: QuecResult<QuecTtlvCommandModel>? = null
        c.sendCommand(0x7039, listOf(TTLVData(2, 2, 0)), QuecCallback { reply = it })
        idle(7900)
        assertEquals(null, reply)
        idle(200)
        assertEquals(100, reply!!.code)
    }

    private fun send(speed: TransferSpeed, size: Int): Pair<Long?, TransferError?> {
        val c = connected()
        val bytes = ByteArray(size) { (it * 7).toByte() }
        val file = File.createTempFile("ota", ".bin").apply { writeBytes(bytes); deleteOnExit() }
        val sender = QuecBleSdkImpl.createBleClient(c)
        var ok: Long? = null
        var err: TransferError? = null
        sender.setFiles(listOf(FileDescriptor("1", "fw.bin", file.path, 1, "2.0")))
        sender.setSpeed(speed)
        sender.setResultCallbacks({ ok = it }, { err = it })
        QuecScope.launch { sender.start() }
        await("transfer result") { ok ?: err }
        if (ok != null) assertArrayEquals(bytes, device.fileData.toByteArray())
        return ok to err
    }

    @Test
    fun fileReachesDeviceInNormalMode() {
        device.setPieceSize(1200)
        val (ok, err) = send(TransferSpeed.NORMAL, 3000)
        assertEquals(null, err)
        assertNotNull(ok)
        assertEquals("2.0", device.versions["1"])
    }

    @Test
    fun fileReachesDeviceInFastMode() {
        device.setPieceSize(1000)
        val (ok, err) = send(TransferSpeed.FAST, 3000)
        assertEquals(null, err)
        assertNotNull(ok)
    }

    @Test
    fun refusedChunkEndsInCommonFailure() {
        device.setPieceSize(4000)
        device.refuseAt(400)
        val (ok, err) = send(TransferSpeed.NORMAL, 3000)
        assertEquals(null, ok)
        assertEquals(TransferError.COMMON, err)
    }
}
