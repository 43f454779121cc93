/*
 * Records microphone audio as raw 16-bit PCM into a cache file, reading the sample rate, channel
 * count and file name from RecordConfig at each start. init must run first, because start does
 * nothing without a context. start opens an AudioRecord and hands reading to a worker thread,
 * which writes each chunk to the file until the volatile recording flag is cleared. stop clears
 * the flag, waits for the worker, then stops and releases the recorder.
 */
package pcm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import config.RecordConfig;

/**
 * Records raw 16-bit PCM from the microphone to cacheDir/audio/&lt;RecordConfig.fileName&gt;.
 */
public class PcmAudioRecorderUtils {
    private Context context;
    private AudioRecord audioRecord;
    private Thread worker;
    private volatile boolean recording;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    @SuppressLint("MissingPermission")
    public void start() {
        if (recording || context == null) {
            return;
        }
        RecordConfig config = RecordConfig.getInstance();
        int channel = config.channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        // getMinBufferSize returns a negative error code for unsupported settings. Taking the max
        // with 2048 keeps the buffer at 2048 bytes or more in either case.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(config.sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT), 2048);
        File dir = new File(context.getCacheDir(), "audio");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, config.fileName);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, config.sampleRate, channel,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord = record;
        record.startRecording();
        recording = true;
        worker = new Thread(() -> {
            byte[] buffer = new byte[bufferSize];
            // The stream is opened without append, so each start overwrites an earlier recording
            // of the same file name.
            try (FileOutputStream out = new FileOutputStream(file)) {
                while (recording) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            } catch (IOException ignored) {
                // the file stays as far as it was written
            }
        });
        worker.start();
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            // Joining before stop and release keeps the worker from reading the recorder after it
            // is released.
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        worker = null;
    }
}
