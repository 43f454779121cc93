/*
 * Captures mono 16-bit PCM from the microphone and feeds it to an Opus encoder that writes to a
 * file. start2 builds the encoder first, then an AudioRecord at the encoder preset's sample rate,
 * and hands the reading to a background thread. stop clears the shared volatile flag, joins that
 * thread, and only then releases both objects.
 */
package audio

import android.Manifest
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log

import androidx.annotation.RequiresPermission

import codec.OpusParams

class OpusRecorder {

    private var audioRecord: AudioRecord? = null
    private var encoder: OpusEncoder? = null
    /**
     * Volatile so the worker thread sees the write in stop and leaves its loop.
     */
    @Volatile
    private var recording = false
    private var worker: Thread? = null

    @RequiresPermission(Manifest.permission.RECORD_AUDIO)
    fun start2(outputPath: String) {
        encoder = OpusEncoder.create()

        val param = OpusParams.Presets.DEFAULT
        // A non-zero result ends start2 before any recorder or thread is created, so stop then
        // only releases the encoder.
        val ret = encoder!!.init(outputPath, param)
        if (ret != 0) {
            Log.e("OpusRecord", "Init encoder failed: $ret")
            return
        }

        encoder!!.setBitrate(32000)

        // The recorder uses the encoder's sample rate
        val sampleRate = param.sampleRate
        val channelConfig = AudioFormat.CHANNEL_IN_MONO
        val audioFormat = AudioFormat.ENCODING_PCM_16BIT
        // The minimum buffer the platform reports for this rate and format is used as the
        // recorder's buffer size.
        val bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)

        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            sampleRate,
            channelConfig,
            audioFormat,
            bufferSize
        )

        audioRecord!!.startRecording()
        recording = true

        worker = Thread { recordLoop() }.apply { start() }
    }

    private fun recordLoop() {
        // Each call reads up to 960 samples. A partial read passes only its count to the encoder,
        // and zero or negative results are skipped while the flag stays set.
        val pcm = ShortArray(960)
        while (recording) {
            val read = audioRecord!!.read(pcm, 0, pcm.size)
            if (read > 0) {
                encoder!!.encode(pcm, read)
            }
        }
    }

    fun stop() {
        // The flag is cleared and the loop's thread ended before the recorder and encoder are
        // torn down, so the loop never reads from a released recorder.
        recording = false
        worker?.join()
        worker = null
        audioRecord?.stop()
        audioRecord?.release()
        audioRecord = null

        encoder?.release()
        encoder = null
    }
}
