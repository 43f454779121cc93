/*
 * Uploads a list of local files to a connected BLE device over TTLV commands, one file at a time,
 * in pieces that the device acknowledges by reporting the next byte offset. start() checks and
 * hashes the files, registers a command listener and announces the current file with 28738. The
 * device's 28739 notifications then drive onReceiveData, which launches either the startSend loop
 * (NORMAL mode) or startFastSend, and later moves to the next file or finishes with sendFinish.
 * The send coroutines wait in sendLock on a rendezvous channel that sendUnlock feeds with offsets
 * from the device. A session counter raised by resetState lets a stop, success or failure end
 * running loops and silence their late errors.
 */
package com.galrenex.app.blesdk.v2.impl

import com.galrenex.basic.common.entity.QuecDisposable
import com.galrenex.basic.common.entity.QuecException
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.basic.common.scope.QuecScope
import com.galrenex.basic.common.utils.HexUtils
import com.galrenex.basic.common.utils.ThreadUtils
import com.galrenex.basic.common.utils.TimeFormatUtil
import com.galrenex.basic.common.utils.hash
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.basic.common.utils.ttlv.model.TTLVData
import filemodel.FileDescriptor
import fileio.FileUtils
import logging.Logger
import app.brirovex.FileTransfer
import app.brirovex.FileTransfer.TransferSpeed
import app.brirovex.TransferError
import app.brirovex.TtlvCommander
import ttlv.TtlvUtils
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import config.BleConfig
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Keeps the whole transfer's mutable state in fields shared by the command callbacks and the IO
 * coroutines. Callers set files and result callbacks, then call start; stop or a device result
 * ends the run.
 */
internal class FileSender(private val client: TtlvCommander) : FileTransfer, LogSupport {


    /**
     * Casts the commander again on every access; used to re-enable the link when a file completes
     * and when a fast send ends.
     */
    private val sessionClient: BleClient
        get() = client as BleClient

    /**
     * Replaced by setFiles; start fills in each entry's file handle, size and digest in place.
     */
    private var fileList: List<FileInfo> = emptyList()
    /**
     * Sum of all file sizes, the denominator of progress; start keeps it at least 1, so a set of
     * empty files cannot divide by zero.
     */
    private var totalSize = 1L

    private var successCallback: ((use: Long) -> Unit)? = null
    private var failCallback: ((error: TransferError) -> Unit)? = null
    /**
     * Largest fragment in bytes; the device may override it with payload id 8, and it falls back
     * to 400 when that value is not a Long.
     */
    private var maxBlockSize = 400L
    /**
     * Bytes sent before the sender must wait for a device offset, taken from payload id 15 or else
     * the whole file size.
     */
    private var pieceSize = 0L
    /**
     * Bytes sent across all files of this run, used only for progress.
     */
    private var sentSize = 0L
    /**
     * Index into fileList of the file being sent; onFileSent moves it forward.
     */
    private var currentIndex = 0
    private var progressListener: ((progress: Double) -> Unit)? = null
    private var mode = TransferSpeed.NORMAL
    /**
     * Pause in milliseconds between fast-mode fragments, read from payload id 12 with 25 as
     * default.
     */
    private var delayTime = 25L
    /**
     * True from start until resetState; the send loops and notifyFailAndReset all check it.
     */
    private var uploading = false
    private var disposable: QuecDisposable? = null
    /**
     * Time at which sendLock began waiting, used only to log how long the wait lasted.
     */
    private var lockStartTime = 0L
    /**
     * Channel of the running send loop; sendUnlock posts device offsets into it, and the loop
     * clears it when it ends.
     */
    private var offsetChannel: Channel<Long>? = null
    private var startTime: Long = 0
    /**
     * Generation counter raised by each resetState; a coroutine keeps the value from its launch
     * and stops, or drops its errors, once the two differ.
     */
    @Volatile private var sendSession = 0

    override fun setProgressListener(listener: (Double) -> Unit) {
        progressListener = listener
    }

    /**
     * Only wraps the descriptors; sizes, files and digests are filled in by start, so this must be
     * called before it.
     */
    override fun setFiles(fileList: List<FileDescriptor>) {
        this.fileList = fileList.map {
            FileInfo(info = it)
        }
    }

    override suspend fun start() {
        log("[${Thread.currentThread().name}] start")
        startTime = System.currentTimeMillis()
        // Ends any earlier run first, which also tells the device to cancel if one was uploading.
        // Only then is this run marked active, so the early failures below reach failCallback.
        stop()
        uploading = true
        if (!client.isConnected()) {
            notifyFailure(TransferError.NOT_CONNECT)
            return
        }
        val fileList = this.fileList
        if (fileList.isEmpty()) {
            notifyFailure(TransferError.NO_FILE_PATH)
            return
        }
        totalSize = 0
        sentSize = 0
        // A missing path or a directory fails the whole run before anything is sent to the device.
        fileList.forEach {
            val file = File(it.info.path)
            if (file.exists() && file.isFile) {
                it.file = file
                it.sha = hash(it.info.path, "sha256")
                it.fileSize = file.length()
                log("file: ${file.name} sha: ${it.sha} ,size: ${it.fileSize}")
                totalSize += it.fileSize
            } else {
                notifyFailure(TransferError.FILE_CHECK_FAIL)
                return
            }
        }
        // Example: three empty files give a total of 0, which is raised to 1 here.
        totalSize = 1L.coerceAtLeast(totalSize)
        this.fileList = fileList
        currentIndex = 0
        // Notifications from other devices are ignored by comparing this client's pk and dk; the
        // handle is removed again in resetState.
        disposable  = QuecBleSdkImpl.addCommandListener { pk, dk, cmd ->
            if ((client as? BleClient)?.getPk() != pk || (client as? BleClient)?.getDk() != dk) return@addCommandListener
            onReceiveData(cmd)
        }
        // Announces file 0; from here on the run is driven by the device's replies.
        sendCurrentFile()
    }

    override fun setSpeed(mode: TransferSpeed) {
        log("set mode: $mode")
        this.mode = mode
    }

    override fun setResultCallbacks(onSuccess: (use: Long) -> Unit, onFail: (error: TransferError) -> Unit) {
        successCallback = onSuccess
        failCallback = onFail
    }

    override fun stop() {
        log("stop, current isUploading: $uploading")
        // Read before resetState clears it, so the cancel command goes out only when a run was
        // active.
        val isUploading = uploading
        resetState()
        if (isUploading) {
            // Sends 28739 with id 5 set to 2, the same status value the device uses to report a
            // cancellation; the reply is only logged.
            client.sendCommandSimple(28739, listOf(
                TTLVData(5, 2, 2L),
            )) {
                onStopResult(it)
            }
        }
    }

    /**
     * Resets before calling back, so the callback meets a stopped sender; unlike failures, it runs
     * on the caller's thread rather than through ThreadUtils.post.
     */
    private fun onSendSuccess(use: Long) {
        resetState()
        successCallback?.invoke(use)
    }

    /**
     * The callback runs later via ThreadUtils.post. failCallback fires only if uploading is still
     * true when the posted task runs.
     */
    private fun notifyFailure(error: TransferError) {
        log("send fail, code: $error")
        ThreadUtils.post {
            notifyFailAndReset(error)
        }
    }

    /**
     * Checks uploading before resetState clears it, so only the first of several failures posted
     * for one run reaches failCallback.
     */
    private fun notifyFailAndReset(error: TransferError) {
        if (uploading) {
            failCallback?.invoke(error)
        }
        resetState()
    }

    private fun resetState() {
        log("set stop")
        uploading = false
        // Raising the session makes every running send loop leave at its next check.
        sendSession++
        disposable?.remove()
        disposable = null
        // Pushes -1 into a waiting sendLock, which then throws; the launching coroutine sees the
        // changed session and only logs it.
        sendUnlock(-1)
    }

    private fun onReceiveData(model: QuecTtlvCommandModel) {
        log("onReceiveData: ${TtlvUtils.cmdName(model.cmd)}")
        // Only file-transfer messages on 28739 are handled; the reply to the file announcement
        // reaches this method too, through onFileDataSent.
        if (model.cmd != 28739) return
        var needReply = true
        var nextOffset: Long? = null
        var sendAfterReply = false
        model.payloads?.forEach { ttlv ->
            when (ttlv.id) {
                // Payload id 5 carries the device status and id 8, handled below, the maximum
                // fragment size.
                5 -> {
                    when (ttlv.data ) {
                        1L ->  {
                            // Example: without id 15 a 5000-byte file is one single piece, so the
                            // loop finishes the file without waiting for any offset.
                            pieceSize = TtlvUtils.getValue<Long>(model.payloads, 15) ?: fileList[currentIndex].fileSize
                            log("pieceSize: $pieceSize")
                            // NORMAL mode starts sending only after the reply is written; the
                            // other modes start the fast loop at once and send no reply.
                            if (mode == TransferSpeed.NORMAL) {
                                sendAfterReply = true
                            } else {
                                delayTime = TtlvUtils.getValue<Long>(model.payloads, 12) ?: 25L
                                log("delayTime: $delayTime")
                                startFastSend(mode == TransferSpeed.FAST)
                                needReply = false
                            }
                        }
                        // Statuses 2 and 4 fail the run through notifyFailure, which posts the
                        // callback.
                        2L -> notifyFailure(TransferError.DEVICE_CANCELLED)
                        3L -> {
                            // Status 3: the current file is complete; the link is re-enabled and
                            // the next file is announced after a 500 ms pause.
                            sessionClient.setEnabled(true)
                            ThreadUtils.postDelayed(500L) {
                                onFileSent()
                            }
                        }
                        4L -> notifyFailure(TransferError.DEVICE_FAIL)
                        6L -> log("wait device upgrade without restart")
                        // Status 7 ends a wait for the device to upgrade: id 13 equal to 0 counts
                        // as success, reported with 0 as the duration.
                        7L -> {
                            val updateStatus = TtlvUtils.getValue<Long>(model.payloads, 13)
                            if (updateStatus == 0L) {
                                onSendSuccess(0L)
                            } else {
                                notifyFailure(TransferError.DEVICE_FAIL)
                            }
                        }
                        8L -> {
                            // In fast modes the device's offset notification is not answered
                            if (mode != TransferSpeed.NORMAL) {
                                needReply = false
                            }
                            // A missing id 6 becomes -1, which makes the waiting sendLock throw.
                            nextOffset = TtlvUtils.getValue<Long>(model.payloads, 6) ?: -1L
                        }
                    }
                }
                // Example: a Long of 244 limits fragments to 244 bytes, while any non-Long value
                // resets the limit to 400.
                8 -> maxBlockSize = ttlv.data as? Long ?: 400L
            }
        }
        // Acknowledges the notification with 28740 and the same packetID, except when a fast-mode
        // branch cleared needReply.
        // The next piece goes out only once the acknowledgement is written, so that the two never
        // interleave on the link.
        if (needReply) {
            val ret = QuecTtlvCommandModel()
            ret.cmd = 28740
            ret.packetID = model.packetID
            ret.payloads = emptyList()
            client.sendRequest(ret) {
                logResponse(it)
                if (sendAfterReply) startSend()
                nextOffset?.let { offset -> sendUnlock(offset) }
            }
        } else {
            nextOffset?.let { sendUnlock(it) }
        }
    }

    /**
     * Runs 500 ms after status 3; past the last file it sends the finish command instead of
     * another announcement.
     */
    private fun onFileSent() {
        currentIndex++
        log("currentIndex: $currentIndex ,file count: ${fileList.size}")
        if (currentIndex < fileList.size) {
            sendCurrentFile()
        } else {
            sendFinish()
        }
    }

    private fun sendFinish() {
        // Sends 28739 with status 5 to tell the device that all files are done; its reply goes to
        // onStartCommandResult.
        client.sendCommand(28739, listOf(
            TTLVData(5, 2, 5L),
        )) {
            onStartCommandResult(it)
        }
    }

    private fun sendCurrentFile() {
        if (currentIndex < fileList.size) {
            val current = fileList[currentIndex]
            val fileInfo = current.info
            // The announcement carries name, version, the SHA-256 digest decoded from hex, size,
            // speed mode, file type and extra text, each under its own TTLV id.
            val commands = listOf(
                TTLVData(1, 3, fileInfo.name.toByteArray()),
                TTLVData(2, 3, fileInfo.version.toByteArray()),
                TTLVData(3, 5, HexUtils.hexToBytes(current.sha)),
                TTLVData(4, 2, current.fileSize),
                TTLVData(11, 2, mode.value),
                TTLVData(14, 2, fileInfo.fileType.toLong()),
                TTLVData(16, 3, fileInfo.extra.toByteArray())
            )
            // The device's answer comes back as the result of this command rather than as a
            // notification.
            client.sendCommand(28738, commands) { onFileDataSent(it) }
        } else {
            log("file send complete")
        }
    }

    private fun onFileDataSent(result: QuecResult<*>) {
        log("send start cmd ret: ${result.isSuccess}")
        if (result.isSuccess) {
            // Hands the reply to onReceiveData, which acts on it only if its cmd is 28739; for
            // example, status 1 there starts the data phase.
            onReceiveData(result.data as QuecTtlvCommandModel)
        } else {
            failWithCode(result.code)
        }
    }

    private fun onStartCommandResult(result: QuecResult<*>) {
        if (result.isSuccess) {
            // Time since start, covering every file and every wait for the device.
            val use = System.currentTimeMillis() - startTime
            log("transport success,total ${totalSize}B ,use ${TimeFormatUtil.formatDuration(use)} , ${totalSize * 1000 / use} B/s")
            // Status 6 means the device is upgrading; success then waits for a later status 7
            // notification.
            if (TtlvUtils.getValue<Long>((result.data as QuecTtlvCommandModel).payloads, 5) == 6L) {
                log("wait device upgrading...")
            } else {
                // Otherwise the value under id 9, or 10 when it is absent, is what successCallback
                // receives.
                onSendSuccess(TtlvUtils.getValue<Long>((result.data as QuecTtlvCommandModel).payloads, 9) ?: 10L)
            }
        } else {
            failWithCode(result.code)
        }
    }

    private fun onStopResult(result: QuecResult<*>) {
        log("stop message send ret: $result")
    }

    private fun failWithCode(code: Int) {
        // Code 100 is the only code reported as a timeout; every other failure code becomes
        // COMMON.
        notifyFailure(if (code == 100) TransferError.TIMEOUT else TransferError.COMMON)
    }

    private fun startSend() {
        // Captured so that a later stop or restart both ends this loop and turns its errors into a
        // log line.
        val session = sendSession
        QuecScope.launch(dispatcher = Dispatchers.IO, onError = {
            log("fail: $it")
            if (session != sendSession) {
                log("earlier transfer ended")
            } else if (it is QuecException && it.code == 100) {
                notifyFailure(TransferError.TIMEOUT)
            } else {
                notifyFailure(TransferError.COMMON)
            }
        }) {
            log("[${Thread.currentThread().name}] start send")
            log("currentIndex: $currentIndex ,file count: ${fileList.size}")
            if (currentIndex < fileList.size) {
                val fileInfo = fileList[currentIndex]
                // Reads the whole file into memory; an entry without a file gives an empty array.
                val fileData = fileInfo.file?.let { FileUtils.readBytes(it) } ?: ByteArray(0)
                // As in fast mode, the channel exists before the first sendLock, so that an offset
                // the device reports before the loop waits for it is not lost.
                val channel = Channel<Long>()
                offsetChannel = channel
                var startIndex = 0L
                var sendProgress = 0.0
                var currentLength = 0L
                try {
                    log("current.fileSize: ${fileInfo.fileSize} , isUploading: $uploading")
                    while (startIndex < fileInfo.fileSize && uploading && session == sendSession) {
                        // A full piece has been sent: wait for the device to report the next offset
                        if (currentLength >= pieceSize) {
                            // Whatever offset the device reports becomes the next start, so the
                            // device decides where the next piece begins.
                            startIndex = sendLock(channel)
                            if (uploading && session == sendSession) {
                                currentLength = 0
                            } else {
                                break
                            }
                        }
                        // Example: pieceSize 1000, maxBlockSize 400, a 2500-byte file: fragments
                        // of 400, 400 and 200, a wait, then 400, 400 and 200, a wait, then 400 and
                        // 100, assuming the device reports 1000 and 2000.
                        val fragmentLen = minOf(pieceSize - currentLength, maxBlockSize, fileInfo.fileSize - startIndex)
                        val fragment = ByteArray(fragmentLen.toInt())
                        System.arraycopy(fileData, startIndex.toInt(), fragment, 0, fragmentLen.toInt())
                        sentSize += fragmentLen
                        val oldProgress = sendProgress
                        // Progress is in tenths of a percent, rounded up: 400 of 3000 bytes gives
                        // ceil(133.3) / 10 = 13.4.
                        sendProgress = ceil(sentSize * 1000.0 / totalSize) / 10
                        log("send data, current: $startIndex ,length: $fragmentLen ,progress: $sendProgress")
                        // Shadows the file index field; here it holds this fragment's byte offset,
                        // sent as id 6.
                        var currentIndex = startIndex
                        val newCurrentLength = currentLength + fragmentLen
                        var sendSuccess = false
                        var retryCount = 0
                        do {
                            val ret = client.sendData(28741, listOf(
                                TTLVData(6, 2, currentIndex),
                                TTLVData(7, 5, fragment),
                            ))
                            // A reply without id 10 counts as delivered; false leads to up to two
                            // more attempts 100 ms apart, three in all.
                            sendSuccess = TtlvUtils.getValue<Boolean>(ret.payloads, 10) ?: true
                            if (!sendSuccess) {
                                log("resend package")
                                delay(100)
                                retryCount++
                            }
                        } while (!sendSuccess && retryCount < 3)
                        // A stop during the attempts ends the loop without reporting anything.
                        if (session != sendSession) break
                        if (!sendSuccess) {
                            log("send fail")
                            // stop() clears uploading at once, so the failure is reported through
                            // the callback taken before it rather than through notifyFailure.
                            val onFail = failCallback
                            stop()
                            ThreadUtils.post { onFail?.invoke(TransferError.COMMON) }
                            break
                        } else {
                            // Progress is reported on the main thread, and only when the rounded
                            // value has changed.
                            if (sendProgress != oldProgress && uploading) {
                                withContext(Dispatchers.Main) {
                                    progressListener?.invoke(sendProgress)
                                }
                            }
                        }
                        // The next offset is derived from this fragment's offset, so an offset
                        // taken from sendLock carries forward correctly.
                        startIndex = currentIndex + fragmentLen
                        currentLength = newCurrentLength
                    }
                } finally {
                    log("[${Thread.currentThread().name}] stop send")
                    channel.cancel()
                    if (offsetChannel === channel) offsetChannel = null
                }
            }
        }
    }

    private fun startFastSend(onlyLock: Boolean) {
        // Captured so that errors from a run that has already been superseded are only logged.
        val session = sendSession
        QuecScope.launch(dispatcher = Dispatchers.IO, onError = {
            log("fail: $it")
            if (session != sendSession) {
                log("earlier transfer ended")
            } else if (it is QuecException && it.code == 100) {
                notifyFailure(TransferError.TIMEOUT)
            } else {
                notifyFailure(TransferError.COMMON)
            }
        }, onFinally = {
            log("startFastSend onFinally")
            sessionClient.setEnabled(true)
        }) {
            log("[${Thread.currentThread().name}] start fast send, OnlyLock: $onlyLock")
            log("currentIndex: $currentIndex ,file count: ${fileList.size}")
            if (currentIndex < fileList.size) {
                val fileInfo = fileList[currentIndex]
                val fileData = fileInfo.file?.let { FileUtils.readBytes(it) } ?: ByteArray(0)
                val offsetChannel = Channel<Long>()
                this@FileSender.offsetChannel = offsetChannel
                try {
                    var currentIndex = 0L
                    while (currentIndex < fileInfo.fileSize && uploading && session == sendSession) {
                        var consumed = 0L
                        while (uploading && session == sendSession && consumed < pieceSize && currentIndex + consumed < fileInfo.fileSize) {
                            // Example: pieceSize 1000, maxBlockSize 400, a 1500-byte file: 400,
                            // 400 and 200, a wait, then 400 and 100 from offset 1000, and a final
                            // wait for an offset that ends the loop.
                            val dataLength = minOf(maxBlockSize, pieceSize - consumed, fileInfo.fileSize - currentIndex - consumed)
                            val data = ByteArray(dataLength.toInt())
                            System.arraycopy(fileData, (currentIndex + consumed).toInt(), data, 0, dataLength.toInt())
                            // The reply is not examined; the device's offset after the whole piece
                            // is the only check that the data arrived.
                            client.sendData(28741, listOf(
                                TTLVData(6, 2, currentIndex + consumed),
                                TTLVData(7, 5, data),
                            ))
                            consumed += dataLength
                            // Only the fastest mode sends fragments without pacing
                            if (!onlyLock) {
                                delay(delayTime)
                            }
                        }
                        // The offset reported by the device becomes the start of the next piece.
                        currentIndex = sendLock(offsetChannel)
                    }
                } finally {
                    offsetChannel.cancel()
                    if (this@FileSender.offsetChannel === offsetChannel) this@FileSender.offsetChannel = null
                }
            }
        }
    }

    private suspend fun sendLock(channel: Channel<Long>? = null): Long {
        // Timeout is the piece size in milliseconds rounded up to whole minutes
        val waitTime = BigDecimal(pieceSize / 1000.0 / 60).setScale(0, RoundingMode.UP).toLong() * 1000 * 60
        log("send lock start timeout: ${TimeFormatUtil.formatDuration(waitTime)}")
        // Falls back to the shared channel, and creates and registers one when there is none.
        val offsets = channel ?: offsetChannel ?: Channel<Long>().also { offsetChannel = it }
        lockStartTime = System.currentTimeMillis()
        var offset = 0L
        try {
            withTimeout(waitTime) {
                offset = offsets.receive()
            }
        } catch (e: Exception) {
            log("send lock timeout")
            // Closing with the timeout error makes later sends from sendUnlock fail; the error is
            // rethrown to the coroutine's onError.
            offsets.close(e)
            throw e
        }
        log("send lock end, offset: $offset")
        // Negative offsets, such as the -1 from resetState or from a missing id 6, end the loop
        // with an exception.
        if (offset < 0) {
            throw IllegalStateException("receive offset error")
        }
        return offset
    }

    private fun sendUnlock(index: Long) {
        // lockStartTime stays 0 until the first sendLock, so a duration is logged only once a wait
        // has begun.
        if (lockStartTime > 0) {
            log("send unlock , use time: ${TimeFormatUtil.formatDuration(System.currentTimeMillis() - lockStartTime)}")
        } else {
            log("send unlock")
        }
        // The channel is rendezvous, so trySendBlocking waits until sendLock receives. Launching
        // it keeps the caller's thread from blocking, and getOrThrow throws there if the channel
        // is closed, or cancelled by the send loop's end while the send waits (closing would keep
        // the send, and its thread, waiting for good).
        offsetChannel?.apply {
            QuecScope.launch {
                trySendBlocking(index).getOrThrow()
            }
        }
    }

    private fun log(msg: String) {
        Logger.log("QuecBleFileClient", msg)
    }

    private fun logResponse(result: QuecResult<*>) {
        log("ret: $result")
    }

    /**
     * Pairs the caller's descriptor with what start learns about the file: its length, a File
     * handle and the SHA-256 hex digest.
     */
    private data class FileInfo(
        val info: FileDescriptor,
        var fileSize: Long = 0,
        var file: File? = null,
        var sha: String = "",
    )

    private val encryptByteSize = 239
    private var isUploading = true
    private suspend fun startEncryptedSend(needEncrypt: Boolean) {
        val maxSize = if (needEncrypt) encryptByteSize else BleConfig.mtu - 3
        val sendMaxSize = maxSize - 1
        logMessage("startFastSend, need encrypt: $needEncrypt , send size: $sendMaxSize")
        sessionClientOf.setEnabled(false)

        if(currentIndex >= fileList.size) {
            return // 所有文件发送完成
        }

        val item = fileList[currentIndex]
        val fileData = item.file?.readBytes() ?: ByteArray(0)
        var currentPiece = 0L
        var lastSendTime = 0.0
        var lastNotifyTime = System.currentTimeMillis()
        var sendTime = System.currentTimeMillis()
        var count = 0

        val encryptInfo = sessionClientOf.buildEncryptInfo()
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        logMessage("encryptInfo: ${encryptInfo.key.size} , ${encryptInfo.iv.size}")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(encryptInfo.key, "AES"), IvParameterSpec(encryptInfo.iv))

        var itemSent = 0L // 当前item已发送字节数
        while (itemSent < item.fileSize && isUploading) {
            if (currentPiece >= pieceSize) {
                val response = sendLock()

                itemSent = response.toLong() // 以返回值作为当前item的发送偏移
                if (!isUploading) break
                currentPiece = 0L
            }
            val currentSendSize = minOf(
                pieceSize - currentPiece,
                sendMaxSize.toLong(),
                item.fileSize - itemSent.toLong()
            )
            val currentDataStart = itemSent.toLong()
            currentPiece += currentSendSize
            val readBytes = ByteArray(currentSendSize.toInt())
            System.arraycopy(fileData, itemSent.toInt(), readBytes, 0, currentSendSize.toInt())
            itemSent += currentSendSize
            var sendData = byteArrayOf(count.toByte()) + readBytes
            if (needEncrypt) {
                sendData = cipher.doFinal(sendData)
            }

            val past = System.currentTimeMillis() - sendTime
            delay(0L.coerceAtLeast(delayTime - past))

            sendTime = System.currentTimeMillis()
            sessionClientOf.sendRawData(sendData)
            sentSize += currentSendSize
            val progress = ceil(sentSize.toDouble() * 1000 / totalSize) / 10
            if(System.currentTimeMillis() - lastNotifyTime > 333 || progress >= 99) {
                lastNotifyTime = System.currentTimeMillis()
                logMessage("send data, current: $currentDataStart ,length: $currentSendSize ,progress: $progress")
                if (progress != lastSendTime && isUploading) {
                    withContext(Dispatchers.Main) {
                        progressListener?.invoke(progress)
                    }
                    lastSendTime = progress
                }
            }
        }
    }

    /**
     * Builds a new SessionClientOf around sessionClient on every access.
     */
    private val sessionClientOf: SessionClientOf
        get() = SessionClientOf(sessionClient)

    /**
     * Sends LogSupport messages to the same logger tag as the rest of the sender.
     */
    override fun logMessage(message: String) = log(message)

    companion object {
        // Gives code outside the instance read access to the listener set through
        // setProgressListener.
        fun getProgressListener(sender: FileSender) = sender.progressListener
    }
}
