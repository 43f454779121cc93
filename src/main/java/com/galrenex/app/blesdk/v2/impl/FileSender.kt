package com.galrenex.app.blesdk.v2.impl

import ble.BleConfig
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class FileSender(
    private val sessionClientOf: SessionClientOf,
    private val fileList: List<FileInfo>,
    private val totalSize: Long,
    private val pieceSize: Long,
    private val delayTime: Long
) : LogSupport {
    // fun(Double) -> Unit
    private var progressListener: ((Double) -> Unit)? = null
    private val encryptByteSize = 239
    private var sentSize = 0L
    private var currentIndex = 0
    private var isUploading = true
    private suspend fun startFastSend(needEncrypt: Boolean) {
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
                val response = invokeSendLock()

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
}
