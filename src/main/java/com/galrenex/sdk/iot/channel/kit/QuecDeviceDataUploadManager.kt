/*
 * Buffers device records in memory, writes them to a cache file, and posts them in batches of 20
 * to a report endpoint. Records enter through uploadData, or from the cache file that init loads.
 * checkData then sends them on the IO dispatcher through sendData, and back on the main dispatcher
 * removeData drops what was handled and saveData rewrites the file. An upload is started by the
 * size threshold in uploadData, by a five-minute timer that runs only while the app is in the
 * background, by a Bluetooth disconnect of a device with buffered records, and after the startup
 * load. init registers these triggers and unInit removes them.
 */
package com.galrenex.sdk.iot.channel.kit

import com.galrenex.app.blesdk.v2.impl.QuecBleSdkImpl
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.app.quecnetwork.v2.RequestParams
import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.basic.common.entity.QuecBaseModel
import com.galrenex.basic.common.entity.QuecDisposable
import com.galrenex.basic.common.scope.ScopeLauncher
import app.network.HttpMethod as RequestMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import lifecycle.ForegroundLifecycleCallback
import logging.Logger
import org.json.JSONObject
import storage.KeyValueStore
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

internal object QuecDeviceDataUploadManager {
    private val dataList = arrayListOf<QuecDeviceData>()
    private val uploadedKeys = linkedSetOf<String>()
    private var baseUrl: String = ""
    private var disposable: QuecDisposable? = null

    /**
     * Drops the given records and their pk_dk keys from uploadedKeys, and sets dataChanged so the
     * next saveData writes the file again.
     */
    private fun removeData(list: List<QuecDeviceData>) {
        if (list.isEmpty()) {
            return
        }
        dataChanged = true
        dataList.removeAll(list)
        list.forEach { uploadedKeys.remove(buildKey(it.pk, it.dk)) }
    }

    private fun buildKey(pk: String, dk: String) = "${pk}_${dk}"

    /**
     * Past 2000 records, the 100 oldest at the front are discarded, so 2005 records become 1905.
     */
    private fun addData(list: List<QuecDeviceData>) {
        if (list.isEmpty()) {
            return
        }
        dataChanged = true
        dataList.addAll(list)
        uploadedKeys.addAll(list.map { buildKey(it.pk, it.dk) })
        if (dataList.size > 2000) {
            log("clear older data")
            dataList.subList(0, 100).clear()
        }
    }

    private fun log(msg: String) = Logger.d("QuecDeviceDataUploadManager", msg)

    private var dataChanged = false
    private var uploading = false
    private var saving = false
    private var lastUploadTime = 0L

    /**
     * The list is copied before switching threads, so the write sees one fixed snapshot. If a save
     * is already running, dataChanged stays set, so a later call still writes the newer data.
     */
    private fun saveData() {
        if (!dataChanged) {
            log("saveData, data not change")
            return
        }
        val list = dataList.toMutableList()
        log("saveData, size: ${list.size}")
        if (saving) {
            log("saving...")
            return
        }
        saving = true
        dataChanged = false
        ScopeLauncher.launch(Dispatchers.IO, onEnd = {
            log("saveData end")
            saving = false
        }) {
            log("saveData start")
            val srcDir = File(QuecBaseApp.getInstance().filesDir.path + "/cache")
            if (!srcDir.exists()) {
                srcDir.mkdirs()
            }
            val src = File("${srcDir.path}/cache_d.txt")
            if (!src.exists()) {
                src.createNewFile()
            }
            val dest = File("${srcDir.path}/cache")
            if (!dest.exists()) {
                dest.createNewFile()
            }
            // The records are written to a separate temporary file first; only after that succeeds
            // is cache_d.txt deleted and replaced by a rename. A failed write therefore leaves the
            // previous cache file intact.
            dest.bufferedWriter().use { writer ->
                for (item in list) {
                    writer.write(item.serialize())
                    writer.newLine()
                }
            }
            src.delete()
            dest.renameTo(src)
            log("saveData success")
        }
    }

    fun init() {
        log("init")
        startTimer()
        QuecBaseApp.getInstance().registerActivityLifecycleCallbacks(lifecycleCallback)
        // When a device disconnects and it still has buffered records, an upload is tried right
        // away.
        disposable = QuecBleSdkImpl.addConnectionListener { pk, dk, isConnected ->
            if (!isConnected) {
                if (uploadedKeys.contains(buildKey(pk, dk))) {
                    checkData()
                }
            }
        }
        // The cache file is read on IO, but addData and checkData run on the main dispatcher, the
        // same one that checkData later uses to update the shared list.
        ScopeLauncher.launch(Dispatchers.IO) {
            val data = File(QuecBaseApp.getInstance().filesDir.path + "/cache/cache_d.txt")
            if (data.exists()) {
                val list = arrayListOf<QuecDeviceData>()
                BufferedReader(InputStreamReader(FileInputStream(data), Charsets.UTF_8)).use { reader ->
                    var line = reader.readLine()
                    while (line != null) {
                        // Lines with fewer than five '_'-separated fields are skipped.
                        QuecDeviceData.parse(line)?.let { list.add(it) }
                        line = reader.readLine()
                    }
                }
                log("load file data, size: ${list.size}")
                withContext(Dispatchers.Main) {
                    addData(list)
                    checkData()
                }
            } else {
                log("not found cache file")
            }
        }
    }

    fun unInit() {
        log("unInit")
        stopTimer()
        disposable?.remove()
        QuecBaseApp.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallback)
    }

    /**
     * In the foreground the buffer is saved and the timer stopped; in the background the timer is
     * restarted so buffered data keeps being sent.
     */
    private val lifecycleCallback = ForegroundLifecycleCallback { isForeground ->
        log("isForeground: $isForeground")
        if (isForeground) {
            saveData()
            stopTimer()
        } else {
            startTimer()
        }
    }

    private var timer: Timer? = null

    private fun startTimer() {
        log("startTimer")
        // Any existing timer is cancelled first, so repeated calls never leave two timers running.
        timer?.cancel()
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    log("time check")
                    checkData()
                }
            }, 300000L, 300000L)
        }
    }

    private fun stopTimer() {
        log("stopTimer")
        timer?.cancel()
        timer = null
    }

    /**
     * An upload starts only once at least 20 records are buffered. lastUploadTime is set only when
     * an upload fails, so this 30 s wait applies after a failure. For example, a call 10 s after a
     * failure logs a wait of 20000 ms and starts nothing.
     */
    fun uploadData(data: List<QuecDeviceData>) {
        addData(data)
        log("uploadData ,size: ${data.size} ,total size: ${dataList.size}")
        val costTime = System.currentTimeMillis() - lastUploadTime
        if (dataList.size >= 20) {
            if (costTime > 30000L) {
                checkData()
            } else {
                log("upload fail, wait... ${30000 - costTime}ms")
            }
        }
    }

    private fun checkData() {
        log("checkData ,size: ${dataList.size}")
        if (dataList.isEmpty()) {
            return
        }
        // The uploading flag allows only one upload loop at a time; it is cleared on the main
        // dispatcher once the results are applied.
        if (uploading) {
            log("isUploading")
            return
        }
        uploading = true
        ScopeLauncher.launch(Dispatchers.IO) {
            val uploadList = linkedSetOf<QuecDeviceData>()
            // uploadList collects every record that should leave the buffer: records that were
            // sent and records of refused devices. failedList is a working copy that the loop
            // walks 20 records at a time.
            val failedList = dataList.toMutableList()
            try {
                var i = 0
                while (i < failedList.size) {
                    val splitList = failedList.subList(i, (i + 20).coerceAtMost(failedList.size)).toList()
                    // If a request throws, the loop stops, so that batch and all later records
                    // stay buffered for the next check.
                    val res = sendData(splitList)
                    uploadList.addAll(splitList)
                    res.illegalDevices?.forEach { illegal ->
                        val invalidList = arrayListOf<QuecDeviceData>()
                        val iterator = failedList.iterator()
                        // The records of a device the server refuses are dropped, not sent again.
                        while (iterator.hasNext()) {
                            val item = iterator.next()
                            if (item.pk == illegal.pk && item.dk == illegal.dk) {
                                invalidList.add(item)
                            }
                        }
                        if (invalidList.isNotEmpty()) {
                            log("remove illegalDevices ,size: ${invalidList.size}")
                            uploadList.addAll(invalidList)
                            failedList.removeAll { invalidList.contains(it) }
                        }
                    }
                    // A positive sleep value from the server delays the next batch by that many
                    // milliseconds.
                    if ((res.sleep ?: 0) > 0) {
                        log("sleep ${res.sleep} ms")
                        delay(res.sleep!!.toLong())
                    }
                    uploadList.addAll(splitList)
                    i = (i + 20).coerceAtMost(failedList.size)
                }
            } catch (e: Exception) {
                Logger.e("QuecDeviceDataUploadManager", e)
                lastUploadTime = System.currentTimeMillis()
            }
            // Records are removed on the main dispatcher, and the file is rewritten only if
            // something actually left the buffer.
            withContext(Dispatchers.Main) {
                removeData(uploadList.toList())
                uploading = false
                log("upload size: ${uploadList.size} ,now total size: ${dataList.size}")
                if (uploadList.size > 0) {
                    saveData()
                }
            }
        }
    }

    private suspend fun sendData(data: List<QuecDeviceData>): UploadRes {
        // The report address is read once from the stored JSON under reportAddr and kept. With the
        // default "{}" it stays empty, so every call throws until an address is stored.
        if (baseUrl.isEmpty()) {
            val string = KeyValueStore.getInstance().getString("QUEC_MQ_RE_STR", "{}")
            log("read cache mq info: $string")
            baseUrl = JSONObject(string).optString("reportAddr")
            log("get base url: $baseUrl")
        }
        if (baseUrl.isEmpty()) {
            throw Exception("baseUrl is empty")
        }
        val path = "$baseUrl/api/v1/bleDevice/report"
        // The record's time field is sent as ts.
        val upload = data.map { UploadReq(it.pk, it.dk, it.time, it.type, it.data) }
        val params = RequestParams()
        params.headers = hashMapOf<String, String>()
            .apply {
                // Each request carries a fresh random TraceId header.
                put("TraceId", UUID.randomUUID().toString())
            }
        return QuecNetworkClient.request(path, RequestMethod.POST, UploadRes::class.java, upload, params)
    }

    private data class UploadReq(
        var pk: String,
        var dk: String,
        var ts: Long,
        var type: Int,
        var data: String
    ) : QuecBaseModel

    /**
     * A data class would compare an array property by reference, so equals and hashCode are
     * overridden to compare illegalDevices by content. For example, two responses whose arrays
     * hold the same IllegalDevice instances and that have the same sleep are equal.
     */
    internal data class UploadRes(
        var illegalDevices: Array<IllegalDevice>?,
        var sleep: Int?
    ) : QuecBaseModel {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as UploadRes
            val devices = this.illegalDevices
            if (devices != null) {
                val otherDevices = other.illegalDevices ?: return false
                if (!devices.contentEquals(otherDevices)) return false
            } else if (other.illegalDevices != null) return false
            if (sleep != other.sleep) return false
            return true
        }

        override fun hashCode(): Int {
            var result = illegalDevices?.contentHashCode() ?: 0
            result = 31 * result + (sleep ?: 0)
            return result
        }

        class IllegalDevice(var pk: String? = null, var dk: String? = null)
    }

    data class QuecDeviceData(
        val pk: String,
        val dk: String,
        val time: Long,
        val type: Int,
        val data: String
    ) {
        /**
         * The fields are joined with '_'. parse takes the product key up to the first '_' and time,
         * type and the hex payload from the end, so a device key that contains '_' reads back
         * unchanged.
         */
        fun serialize() = "${pk}_${dk}_${time}_${type}_${data}"

        companion object QuecDeviceDataFactory {
            /**
             * For the line "p_d_x_5_2_ab", the product key is p, the device key is d_x, the time
             * is 5, the type is 2 and the payload is ab. A non-numeric time or type field throws a
             * NumberFormatException instead of returning null.
             */
            fun parse(data: String): QuecDeviceData? {
                val list = data.split("_")
                return if (list.size >= 5) {
                    QuecDeviceData(list[0], list.subList(1, list.size - 3).joinToString("_"), list[list.size - 3].toLong(), list[list.size - 2].toInt(), list.last())
                } else {
                    null
                }
            }
        }
    }
}
