/*
 * Plays a file of length-prefixed Opus frames as 24 kHz mono 16-bit PCM through a streaming
 * AudioTrack, and is meant to run on its own thread. run() starts the track, sets the playing flag
 * and calls decodeFile, which reads each frame, decodes it and passes the samples to writePcm.
 * stop() can come from another thread; the volatile flags tell the decode loop to exit and make
 * writePcm ignore further data. stop() also releases the track, so one instance plays only once.
 */
package com.galrenex.smart.rnplugin.quecrnaudiorecordmodule.utils.play

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import com.galrenex.smart.rnplugin.quecrnaudiorecordmodule.utils.recorder.opus.OpusUtils
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import kotlin.math.min

class OpusFilePlayer(private val sourcePath: String): Runnable {

    private var audioTrack:AudioTrack = AudioTrack(
        AudioManager.STREAM_MUSIC,          // 流类型：音乐（与AudioManager.STREAM_MUSIC兼容）
        24000,                               // 采样率
        AudioFormat.CHANNEL_OUT_MONO,                            // 单声道
        AudioFormat.ENCODING_PCM_16BIT,    // 16位采样
        4096,     // 缓冲区大小
        AudioTrack.MODE_STREAM                      // 流模式
    )

    /** 是否正在播放，volatile保证多线程可见性 */
    @Volatile
    private var playing = false
    /** 停止请求标志，调用stop()时设为true，解码循环据此退出 */
    @Volatile
    private var stopRequested = false

    /**
     * Gets onPlayStart, then onDecodeStart, then onPlayComplete; a missing file skips
     * onDecodeStart.
     */
    private var listener: OpusPlayListener? = null


    /**
     * 停止
     */
    fun stop() {
        // The check keeps a repeated stop() from stopping and releasing the track a second time.
        if (playing) {
            playing = false
            stopRequested = true
            audioTrack.stop()
            audioTrack.release()
        }
    }

    /**
     * 写入 pcm 数据
     */
    fun writePcm(formatShortArray: ShortArray) {
        // Samples are dropped unless run() has started playback and stop() has not yet been
        // called.
        if (playing) {
            val frameSize = 1024
            var offset = 0
            while (offset < formatShortArray.size) {
                // Writes in chunks of at most 1024 samples; for example, 1920 samples go out as
                // 1024 and then 896.
                val count = min(frameSize, formatShortArray.size - offset)
                audioTrack.write(formatShortArray, offset, count)
                offset += count
            }
        }
    }

    /**
     * 解析文件地址
     */
    fun decodeFile(path: String, isAssets: Boolean){
        stopRequested = false
        val opusFile = File(path)
        if (!opusFile.exists()) {
            // stop() clears playing here, so run() does not report completion a second time.
            stop()
            listener?.onPlayComplete()
            return
        }
        val opusUtils = OpusUtils.getInstance()
        val decoder = opusUtils.createDecoder(24000, 1)
        val input = FileInputStream(opusFile)
        val bufferedInput = BufferedInputStream(input)
        listener?.onDecodeStart()
        try {
                while (!stopRequested) {
                    // 读取2字节长度头（大端序）
                    val lenHeader = ByteArray(2)
                    val read = bufferedInput.read(lenHeader)
                    if (read < 2) break // 文件读取完成

                    // 解析帧长度
                    val frameLength = (lenHeader[0].toInt() and 0xFF shl 8) or
                            (lenHeader[1].toInt() and 0xFF)

                    // 读取OPUS帧数据
                    val opusFrame = ByteArray(frameLength)
                    // A frame cut short by end of file ends decoding rather than failing.
                    if (bufferedInput.read(opusFrame) != frameLength) break

                    // 解码为PCM
                    val pcmBuffer = ShortArray(960 * 2) // 根据实际采样率调整
                    val decodedSize = opusUtils.decode(decoder, opusFrame, pcmBuffer)

                    if (decodedSize > 0) {
                        // 写入AudioTrack
                        val pcmData = ShortArray(decodedSize)
                        System.arraycopy(pcmBuffer, 0, pcmData, 0, decodedSize)
                        writePcm(pcmData)
                    }
                }
        }catch (e: Exception) {
            e.printStackTrace()
        }
        finally {
            // Runs even when decoding throws, so the decoder and both streams are always released.
            opusUtils.destroyDecoder(decoder)
            bufferedInput.close()
            input.close()
        }
    }

    override fun run() {
        listener?.onPlayStart()
        audioTrack.play()
        playing = true
        decodeFile(sourcePath, false)
        // This is false if stop() already ran, either from another thread or because the file was
        // missing.
        if (playing) {
            stop()
            listener?.onPlayComplete()
        }
    }

    /**
     * 设置监听回调
     */
    fun setOnOpusPlayListener(listener: OpusPlayListener?){
        this.listener = listener
    }

    interface OpusPlayListener{
        fun onPlayStart()
        fun onPlayComplete()
        fun onDecodeStart()
    }
}
