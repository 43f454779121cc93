package com.galrenex.app.blesdk.v2.impl

import android.bluetooth.BluetoothAdapter
import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cloud.MeCloud
import cloud.OtaEndpoints
import com.galrenex.business.ota.upgrade.R as OtaR
import com.galrenex.business.ota.upgrade.repo.OtaUpgradeRepository
import com.galrenex.business.ota.upgrade.ui.single.SingleUpGradeActivity
import com.galrenex.business.ota.upgrade.ui.upGradeList.WaitUpgradeDeviceListActivity
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import upgrade.UpgradeLauncher
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.callback.DeviceChannelManager
import app.brirovex.FileTransfer.TransferSpeed
import app.brirovex.TransferError
import app.brirovex.TtlvCommander
import bledevice.DeviceConnection
import callback.ResultCallback
import cloud.CloudStandIn
import cloud.CloudTestSupport
import cloud.DeviceEndpoints
import com.galrenex.sdk.iot.channel.kit.QuecDeviceDataUploadManagerTest
import com.galrenex.basic.common.entity.QuecDeviceModel
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.basic.common.scope.QuecScope
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.basic.common.utils.ttlv.model.TTLVData
import com.galrenex.sdk.iot.channel.kit.IotChannelManager
import com.galrenex.sdk.iot.channel.kit.chanel.ChannelListener
import com.galrenex.sdk.iot.channel.kit.chanel.QuecBleChannelManagerEx
import com.galrenex.sdk.iot.channel.kit.constaint.ChannelType
import com.galrenex.sdk.iot.channel.kit.constaint.SendMode
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel
import com.galrenex.sdk.ota.upgrade.entry.QuecOtaInfo
import com.galrenex.sdk.ota.upgrade.v2.client.QuecBleOtaClientEx
import otastate.UpgradeStatus.UpgradeState
import filemodel.FileDescriptor
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import provider.BleClientProvider
import standin.BleDevice
import storage.KeyValueStore
import java.time.Duration

/** Scan, connect, command, file transfer, background auto-connect and OTA over BLE against the stand-in device. */
// by name: the background channel's tests (auto-connect, OTA) come first, on a BLE stack no other link has used
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class BleJobsTest {
    companion object {
        // one device serves the tests (the unbound-device test has its own; the radio passes calls to the client set last)
        private val device = BleDevice("QUEC_BLE", "AA:BB:CC:DD:EE:01", "p1abc")
        private const val CHANNEL = "p1abc_AABBCCDDEE01"
        private val AUTH_KEY = java.util.Base64.getEncoder().encodeToString(ByteArray(16) { (it * 3 + 1).toByte() })

        /**
         * Forgets the background channel's devices, a scan left running, a connect pass an earlier test left
         * waiting for a reply (its 8 s time-out was a message on that test's main looper, which is dropped) and
         * the links kept under [macs] (an earlier test's stand-in under the same MAC would be written to).
         */
        @JvmStatic
        fun resetBackgroundChannel(vararg macs: String) {
            macs.forEach { ble.multiconnect.MultiConnectionBleServiceImpl.getInstance().disconnect(it) }
            QuecBleChannelManagerEx.closeChannelAll()
            QuecBleChannelManagerEx.setDeviceAddMode(false)
            QuecBleChannelManagerEx::class.java.getDeclaredField("bleChannelConnecting").apply { isAccessible = true }.setBoolean(null, false)
            // the scan stopped just now would hold off the next test's scan 800 ms, on a main looper whose clock may not move
            ble.multiconnect.MultiConnectionBleServiceImpl::class.java.getDeclaredField("lastScanTime").apply { isAccessible = true }
                .setLong(ble.multiconnect.MultiConnectionBleServiceImpl.getInstance(), 0L)
        }
    }
    private var client: TtlvCommander? = null
    private var channelStarted = false

    @Before
    fun setUp() {
        device.setSilent(false)
        device.refuseAt(-1)
        device.setBound(true)
        BleClientProvider.getInstance().setBleClient(device.client())
        resetBackgroundChannel(device.mac)
    }

    @After
    fun tearDown() {
        // the device leaves the channel manager too, so no later test's channel start brings it back
        if (channelStarted) IotChannelManager.getInstance().removeDeviceChannel(CHANNEL)
        QuecBleSdkImpl.stopScan()
        client?.let { c -> QuecScope.launch { c.disconnect() } }
        idle(600)
        await("link closed") { if (device.isConnected()) null else true }
        resetBackgroundChannel()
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
    fun commandsSentAtOnceEachGetTheirReply() {
        val c = connected()
        // a long command (split into many writes) and a short one from two threads: neither is cut into by the other
        repeat(30) {
            val gate = java.util.concurrent.CountDownLatch(1)
            val replies = java.util.concurrent.CopyOnWriteArrayList<Boolean>()
            listOf(0x7039 to listOf<TTLVData<*>>(TTLVData(9, 3, "x".repeat(400))), 0x7040 to listOf()).map { (cmd, payloads) ->
                Thread { gate.await(); c.sendCommand(cmd, payloads, QuecCallback { replies.add(it.isSuccess) }) }.apply { start() }
            }.also { gate.countDown() }.forEach { it.join() }
            assertEquals(listOf(true, true), await("replies") { replies.takeIf { it.size == 2 } })
        }
    }

    @Test
    fun refusedScanIsRetriedAtTheSuggestedTimeUnlessAMinuteAhead() {
        device.refuseNextScan(java.util.Date(System.currentTimeMillis() + 1500))
        var found: DeviceConnection? = null
        var failure: Throwable? = null
        QuecBleSdkImpl.scanDevice({ found = it }, { failure = it }, null, null)
        assertEquals("AABBCCDDEE01", await("scan result after the retry") { found }.dk)
        assertEquals(null, failure)
        // a retry suggested a minute or more ahead is not waited for: the caller hears the radio's refusal
        QuecBleSdkImpl.stopScan()
        device.refuseNextScan(java.util.Date(System.currentTimeMillis() + 90_000))
        QuecBleSdkImpl.scanDevice({ found = it }, { failure = it }, null, null)
        assertEquals(true, await("scan failure") { failure } is com.polidea.rxandroidble2.exceptions.BleScanException)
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

    private fun bleUp() = IotChannelManager.getInstance().isChannelEnabled(CHANNEL, 4)

    /** The bound device's BLE channel, asked for as the screens do (DeviceChannelManager, BLE mode). */
    private fun autoConnected(): QuecDeviceModel {
        device.setAuthKey(AUTH_KEY)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val model = QuecDeviceModel().apply {
            productKey = "p1abc"
            deviceKey = "AABBCCDDEE01"
            authKey = AUTH_KEY
            capabilitiesBitmask = 4
        }
        channelStarted = true
        DeviceChannelManager.getInstance().connectChannel(RuntimeEnvironment.getApplication(), model, SendMode.QuecIotDataSendModeBLE)
        await("BLE channel up") { if (bleUp()) true else null }
        return model
    }

    @Test
    fun autoConnectLogsInRequeuesOnDisconnectAndUnbinds() {
        device.versions["mcu"] = "1.0"
        autoConnected()
        val logins = device.logins
        assertEquals(true, logins > 0)
        // once logged in the heartbeat is switched on and the device's component versions are read
        assertEquals(30L, ttlv.TtlvUtils.getValue<Long>(await("heartbeat on") { device.received.lastOrNull { it.cmd == 0x7039 } }.payloads, 1))
        assertEquals("1.0", await("versions") { QuecBleChannelManagerEx.getVersionInfo(CHANNEL) }.single { it.componentName == "mcu" }.version)
        // the link drops: the device goes back to the wait list and is logged in again once it advertises
        device.disconnect()
        // (and the app holds the new link: a query while it still handles the login would wait for the next one)
        await("login after the drop") { if (device.logins > logins && QuecBleChannelManagerEx.connectedClients.containsKey(CHANNEL)) true else null }
        var commander: TtlvCommander? = null
        IotChannelManager.getInstance().queryDeviceInfo(CHANNEL) { commander = it.data }
        assertEquals(true, await("connected commander") { commander }.isConnected())
        // a device never connected over BLE has no commander to hand out
        var never: QuecResult<TtlvCommander>? = null
        IotChannelManager.getInstance().queryDeviceInfo("p1abc_AABBCCDDEE0F") { never = it }
        assertEquals(-2, never!!.code)
        // deleting the device (the list's delete, reset chosen) tells it over BLE once the cloud has unbound it
        val cloud = CloudTestSupport.start()
        try {
            DeviceEndpoints.bind(cloud, "u1", "p1abc", "AABBCCDDEE01", "lamp")
            CloudTestSupport.signIn(cloud, "u1")
            val lamp = com.galrenex.business.device.list.api.model.DeviceModel().apply { productKey = "p1abc"; deviceKey = "AABBCCDDEE01" }
            com.galrenex.business.device.list.api.DeviceListApi.getInstance().deleteDevices(listOf(lamp), true) { }
            await("unbind command") { device.received.firstOrNull { it.cmd == command.UnbindCommand.CMD } }
                .let { assertEquals(true, ttlv.TtlvUtils.getValue<Boolean>(it.payloads, 1)) }
            assertEquals(false, cloud.table("devices").containsKey("u1/p1abc/AABBCCDDEE01"))
        } finally {
            cloud.stop()
        }
        // 2 s later the device's channel is removed
        idle(2000)
        assertEquals(false, bleUp())
    }

    @Test
    fun autoConnectReportsTheDeviceDataRecordsToTheCloud() {
        val cloud: CloudStandIn = CloudTestSupport.start()
        try {
            QuecDeviceDataUploadManagerTest.reset(cloud)
            DeviceEndpoints.bind(cloud, "u1", "p1abc", "AABBCCDDEE01", "lamp")
            QuecBleChannelManagerEx.channelInfoMap.remove(CHANNEL)
            autoConnected()
            // a BLE-only device's reports reach the cloud through the phone, 20 records at once
            repeat(20) { device.push(0x15, mutableListOf<TTLVData<*>>(TTLVData(4, 1, true))) }
            val records = await("reported batch") { cloud.table("bleReports")["0"] }.getAsJsonArray("records")
            assertEquals(20, records.size())
            assertEquals(listOf("p1abc", "AABBCCDDEE01", "21", "000401000101"), records[19].asJsonObject.let { r ->
                listOf("pk", "dk", "type", "data").map { r[it].asString } })
            // the version query after login ends here, so that its reply reaches no later test
            await("versions") { QuecBleChannelManagerEx.getChannelInfo(CHANNEL) }
        } finally {
            cloud.stop()
        }
    }

    @Test
    fun autoConnectedDeviceExchangesReportsAndTransparentDataWithTheScreens() {
        autoConnected()
        val received = java.util.concurrent.CopyOnWriteArrayList<QuecIotDataPointsModel>()
        val screen = object : ChannelListener {
            override fun onConnectChanged(channelId: String, channelType: ChannelType, isConnect: Boolean, act: String) {}
            override fun onDataReceived(channelId: String, channelType: ChannelType, dataPoints: QuecIotDataPointsModel) {
                if (channelId == CHANNEL) received.add(dataPoints)
            }
            override fun onDisconnected(channelId: String, channelType: ChannelType) {}
        }
        DeviceChannelManager.getInstance().setListener(screen)
        try {
            device.push(0x15, mutableListOf<TTLVData<*>>(TTLVData(4, 1, true)))
            val report = await("report") { received.firstOrNull() }
            assertEquals(QuecIotDataPointsModel.Action.QuecIotDataPointActionTSL_REPORT, report.action)
            assertEquals(listOf(4 to true), report.dps.map { it.id to it.value })
            device.pushTransparent(byteArrayOf(9, 8, 7))
            assertArrayEquals(byteArrayOf(9, 8, 7), await("transparent data") { received.firstNotNullOfOrNull { it.transparentData } })
            // and the other way, as a screen sends it (BLE only)
            var sent: Boolean? = null
            val out = QuecIotDataPointsModel().apply {
                action = QuecIotDataPointsModel.Action.QuecIotDataPointActionTransparent_Send
                transparentData = byteArrayOf(1, 2, 3)
            }
            IotChannelManager.getInstance().dispatchDataPoints(CHANNEL, out, SendMode.QuecIotDataSendModeBLE, null, object : ResultCallback<Any?> {
                override fun onSuccess(data: Any?) { sent = true }
                override fun onError(result: QuecResult<Unit>) { sent = false }
            })
            assertEquals(true, await("sent") { sent })
            assertArrayEquals(byteArrayOf(1, 2, 3), await("transparent data on the device") { device.transparentReceived.firstOrNull() })
        } finally {
            DeviceChannelManager.getInstance().removeListener(screen)
        }
    }

    @Test
    fun autoConnectToADeviceNoLongerBoundReportsItRemoved() {
        // a device of its own, so no state of the bound device's channel is in the way
        val unbound = BleDevice("QUEC_BLE", "AA:BB:CC:DD:EE:0A", "p1abc").apply { setAuthKey(AUTH_KEY); setBound(false) }
        BleClientProvider.getInstance().setBleClient(unbound.client())
        resetBackgroundChannel(unbound.mac)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        var removed: QuecIotDataPointsModel? = null
        val screen = object : ChannelListener {
            override fun onConnectChanged(channelId: String, channelType: ChannelType, isConnect: Boolean, act: String) {}
            override fun onDataReceived(channelId: String, channelType: ChannelType, dataPoints: QuecIotDataPointsModel) {
                if (channelId == "p1abc_AABBCCDDEE0A") removed = dataPoints
            }
            override fun onDisconnected(channelId: String, channelType: ChannelType) {}
        }
        DeviceChannelManager.getInstance().setListener(screen)
        try {
            val model = QuecDeviceModel().apply {
                productKey = "p1abc"
                deviceKey = "AABBCCDDEE0A"
                authKey = AUTH_KEY
                capabilitiesBitmask = 4
            }
            DeviceChannelManager.getInstance().connectChannel(RuntimeEnvironment.getApplication(), model, SendMode.QuecIotDataSendModeBLE)
            assertEquals(QuecIotDataPointsModel.Action.QuecIotDataPointActionPureBtRemove, await("removal event") { removed }.action)
            assertEquals(false, IotChannelManager.getInstance().isChannelEnabled("p1abc_AABBCCDDEE0A", 4))
            // the refused link is closed, so the device advertises again
            await("link closed") { if (unbound.isConnected()) null else true }
        } finally {
            DeviceChannelManager.getInstance().removeListener(screen)
            IotChannelManager.getInstance().removeDeviceChannel("p1abc_AABBCCDDEE0A")
            BleClientProvider.getInstance().setBleClient(device.client())
        }
    }

    /** The device's plan ("module" to 2.1) as the cloud stand-in puts it for the user [uid], its file served there. */
    private fun otaPlan(cloud: CloudStandIn, uid: String): QuecOtaInfo {
        OtaEndpoints.plan(cloud, uid, "p1abc", "AABBCCDDEE01", 7, "2.1")
        device.setPieceSize(1200)
        return CloudStandIn.GSON.fromJson(cloud.table("otaFetchPlans")["p1abc/AABBCCDDEE01"], QuecOtaInfo::class.java)
    }

    /** The firmware file of the plan of [otaPlan]. */
    private fun image(cloud: CloudStandIn) = cloud.files["/files/ota/p1abc_AABBCCDDEE01_2.1.bin"]

    /** Runs a BLE OTA of the plan of [otaPlan] (its file given the checksum [sha256], if any) on the auto-connected device, to its end. */
    private fun runOta(cloud: CloudStandIn, sha256: String? = null): QuecBleOtaClientEx {
        autoConnected()
        val info = otaPlan(cloud, "u1").apply { sha256?.let { comVerList[0].fileList[0].fileSha256 = it } }
        val ota = QuecBleOtaClientEx().apply { applyOtaInfo(info) }
        ota.start()
        await("OTA result") { ota.getStatus().state.takeIf { it == UpgradeState.QuecOTAUpgradeSuccess || it == UpgradeState.QuecOTAUpgradeFailure } }
        return ota
    }

    private fun reports(cloud: CloudStandIn) = cloud.table("upgradeReports").entries.sortedBy { it.key.toInt() }.map { it.value["reportStatus"].asInt }

    @Test
    fun bleOtaRunsToSuccess() {
        val cloud: CloudStandIn = CloudTestSupport.start()
        try {
            val ota = runOta(cloud)
            assertEquals(UpgradeState.QuecOTAUpgradeSuccess, ota.getStatus().state)
            assertEquals(1.0, ota.getStatus().progress, 0.0)
            assertArrayEquals(image(cloud), device.fileData.toByteArray())
            assertEquals("2.1", device.versions["module"])
            // the cloud heard every stage, ending with the upgrade's success (11)
            await("success report") { reports(cloud).takeIf { 11 in it } }
            // (sent 300 ms apart; two sent close together may reach the stand-in in either order)
            assertEquals(listOf(1, 2, 4, 5, 8, 9, 11), reports(cloud).sorted())
        } finally {
            cloud.stop()
        }
    }

    /** The cloud stand-in with a signed-in user, no settings of earlier tests left. */
    private fun signedIn(): MeCloud {
        KeyValueStore.getInstance().clear()
        return MeCloud()
    }

    /** The auto-connected device with a plan for the signed-in user of [me]. */
    private fun bleDeviceWithPlan(me: MeCloud) {
        OtaUpgradeRepository("BleJobsTest").clearCache()
        CloudTestSupport.forgetTaps()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        autoConnected()
        otaPlan(me.cloud, me.uid)
    }

    /**
     * Opens the upgrade page as the device panel does (UpgradeLauncher) for the device of [bleDeviceWithPlan],
     * waits for its OTA info and starts the upgrade with its button and confirm dialog.
     */
    private fun startFromTheUpgradePage(me: MeCloud): SingleUpGradeActivity {
        bleDeviceWithPlan(me)
        val panel = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UpgradeLauncher.launch(panel, "AABBCCDDEE01", "p1abc", 0, true, 7L, 0)
        val page = Robolectric.buildActivity(SingleUpGradeActivity::class.java, shadowOf(panel).nextStartedActivity).setup().get()
        await("OTA info") { page.findViewById<TextView>(OtaR.id.tvPlanName)!!.text.takeIf { it.isNotEmpty() } }
        page.findViewById<View>(OtaR.id.layoutUpgradeButton)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // the device is reached over BLE: the page warns to keep the phone near it
        assertEquals(true, CloudTestSupport.texts(dialog.window!!.decorView).contains("Bluetooth upgrade"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return page
    }

    @Test
    fun bleOtaFromThePendingListRunsToSuccess() {
        val me = signedIn()
        try {
            bleDeviceWithPlan(me)
            val pending = Robolectric.buildActivity(WaitUpgradeDeviceListActivity::class.java).setup().get()
            val list = pending.findViewById<RecyclerView>(OtaR.id.recyclerView)!!
            fun row(): View? {
                list.measure(0, 0)
                list.layout(0, 0, 1000, 2000)
                return list.findViewHolderForAdapterPosition(0)?.itemView
            }
            await("pending device") { row() }.findViewById<View>(OtaR.id.rl_progress)!!.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            await("upgraded") { row()?.findViewById<TextView>(OtaR.id.tv_progress)?.takeIf { it.text.toString() == "Upgraded" } }
            assertArrayEquals(image(me.cloud), device.fileData.toByteArray())
        } finally {
            me.stop()
        }
    }

    @Test
    fun bleOtaFromTheUpgradePageRunsToSuccess() {
        val me = signedIn()
        try {
            val page = startFromTheUpgradePage(me)
            await("upgraded") { page.findViewById<View>(OtaR.id.layoutNoDevice)!!.takeIf { it.visibility == View.VISIBLE } }
            assertArrayEquals(image(me.cloud), device.fileData.toByteArray())
            assertEquals("2.1", device.versions["module"])
        } finally {
            me.stop()
        }
    }

    @Test
    fun bleOtaFailingOnTheUpgradePageOffersARetry() {
        val me = signedIn()
        try {
            device.refuseAt(400)
            val page = startFromTheUpgradePage(me)
            val button = page.findViewById<TextView>(OtaR.id.tvUpgradeButton)!!
            await("retry offered") { button.takeIf { it.text.toString() == "Retry" } }
            assertEquals(true, page.findViewById<View>(OtaR.id.layoutUpgradeButton)!!.isClickable)
            assertEquals(12, reports(me.cloud).last())
        } finally {
            me.stop()
        }
    }

    @Test
    fun bleOtaWithAFileNotMatchingItsChecksumFails() {
        val cloud: CloudStandIn = CloudTestSupport.start()
        try {
            val sent = device.received.size
            val ota = runOta(cloud, "00".repeat(32))
            assertEquals(UpgradeState.QuecOTAUpgradeFailure, ota.getStatus().state)
            assertEquals(failure.OtaFailure.ErrorType.FILE_CHECK_FAIL, ota.getStatus().failCode)
            // nothing of the file went to the device, and the cloud heard the failure (12)
            assertEquals(false, device.received.drop(sent).any { it.cmd == 28738 })
            assertEquals(12, reports(cloud).last())
        } finally {
            cloud.stop()
        }
    }
}
