/*
 * Runs a singleton microphone monitor: start3 starts a capture service and a background thread,
 * and stop clears the shared recording flag and stops that service. The thread reads samples in a
 * loop and turns each read into a volume. For reads above the threshold it also estimates a pitch
 * and maps it to a note name and index. Each frame's result goes to the listener on the activity's
 * UI thread. The recording flag is volatile because stop writes it while the recording thread
 * polls it.
 */
package audio.level;

import sound.AudioConfig;
import sound.AudioUtils;
import sound.NoteUtils;
import sound.PitchDetector;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import com.galrenex.sdk.audio.record.QuecAudioCaptureService;

/**
 * 单例模式实现麦克风音量检测
 * 每帧通过回调返回当前音量
 */
public class AudioLevelMonitor {




    // 单例实例
    private static volatile AudioLevelMonitor instance;

    private AudioConfig config = AudioConfig.DEFAULT;
    /**
     * Compared after scaling: a frame is analysed only when volume / 80 exceeds threshold * 2, so
     * the default 0.1 needs a volume above 16.
     */
    private float threshold = 0.1f;//音量阈值

    /// 是否正在录音
    private volatile boolean recording = false;
    /**
     * Both stay null until start3 runs, so a stop before that only clears the flag.
     */
    Intent serviceIntent;
    private Activity activity;
    public boolean isRecording() {
        return recording;
    }
    public void stop() {
        recording = false;
        if (serviceIntent != null) {
            activity.stopService(serviceIntent);
        }
    }
    /** 音量结果监听器 */
    public interface ResultListener {
        /**
         * 每帧返回音量
         * @param currentNote   当前音调
         * @param index   当前索引
         * @param volume   当前分贝值
         */
        void onResult(String currentNote,int index, double volume);
    }

    private AudioLevelMonitor() {}

    /**
     * 获取单例实例
     */
    public static AudioLevelMonitor getInstance() {
        // Double-checked locking: the unlocked check skips synchronization once the instance
        // exists, and the volatile field makes it visible across threads.
        if (instance == null) {
            synchronized (AudioLevelMonitor.class) {
                if (instance == null) {
                    instance = new AudioLevelMonitor();
                }
            }
        }
        return instance;
    }
    private long lastFrameTime=0;


    /**
     * Loops until recording turns false; finally releases the recorder even if a read throws, and
     * any throwable is caught and logged, ending the thread.
     */
    private void recordLoop(Activity activity, ResultListener listener) {
        try {
            int bufferSize = AudioRecord.getMinBufferSize(config.sampleRate, config.channelConfig, config.audioFormat);
            final AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, config.sampleRate, config.channelConfig, config.audioFormat, bufferSize);
            try {

            // 音频缓冲区

            short[] buffer = new short[bufferSize];
            recorder.startRecording();
            Log.i("QuecAudioManager", "开始录音");
            while (recording) {
                int bytesRead = recorder.read(buffer, 0, bufferSize);
                // 计算音量
                double volume = AudioUtils.calculateVolume(buffer, bytesRead);
                Log.e("QuecAudioManager", "当前分贝=" + volume);
                double currentVolume = volume / 400;
                Log.e("QuecAudioManager", "当前音量=" + currentVolume);
                double scaledVolume = currentVolume * 5;

                // Quiet frames still reach the listener, with a null note and index 0, so the
                // volume can still be shown.
                if (scaledVolume <= threshold * 2) {
                    Log.e("QuecAudioManager", "音量小于阈值，数据被丢弃");
                    activity.runOnUiThread(() -> listener.onResult(null, 0, volume));
                } else {
                    Log.e("QuecAudioManager", "当前音量大于阈值 threshold*2=" + threshold * 2);
                    Log.e("QuecAudioManager", "当前音量大于阈值 volume*5=" + scaledVolume);
                    // 取不超过已读长度的最大分析帧长

                    int currentBufferSize = 2048;
                    while (bytesRead < currentBufferSize) {
                        currentBufferSize = currentBufferSize / 2;
                    }
                    // The frame size is static state in PitchDetector, so it is set before
                    // detectFrequency runs on a buffer of that length.
                    PitchDetector.frameSize =
                    currentBufferSize;
                    short[] currentBuffer = new short[currentBufferSize];
                    // Copies the last currentBufferSize samples of this read, counted back from
                    // the count read.
                    System.arraycopy(buffer, bytesRead - currentBufferSize, currentBuffer, 0, currentBufferSize);

                    // 1. 计算频率
                    float frequency = (float) PitchDetector.detectFrequency(currentBuffer);
                    Log.e("QuecAudioManager", "当前频率=" + frequency);
                    // 2获取音调音符
                    String note = NoteUtils.toNote(frequency, true);

                    // 去掉音符末尾的数字（如 C8 - > C ）
                    while (Character.isDigit(note.charAt(note.length() - 1))) {
                        note = note.substring(0, note.length() - 1);
                    }
                    Log.e("QuecAudioManager", "当前音调=" + note);
                    // 3. 获取音符索引
                    final int noteIndex = NoteUtils.toIndex(note);
                    Log.e("QuecAudioManager", "当前index=" + noteIndex);
                    // Copied to an effectively final local because the lambda cannot capture note,
                    // which the loop above reassigns.
                    final String finalNote = note;
                    activity.runOnUiThread(() -> listener.onResult(finalNote, noteIndex, volume));
                }
                if (lastFrameTime > 0) {
                    Log.e("QuecAudioManager", "一帧耗时=" + (System.currentTimeMillis() - lastFrameTime) + "毫秒");
                }
                lastFrameTime = System.currentTimeMillis();

            }

            Log.i("QuecAudioManager", "停止录音");

            recorder.stop();
            } finally {
                recorder.release();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("QuecAudioManager", "录音失败");
        }
    }

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
        Log.i("QuecAudioManager", "musicThreshold 设置阈值");
    }


    /**
     * Sets recording before starting the thread, since a loop that saw false would exit at once;
     * every call starts another thread on the same flag.
     */
    public void start3(Activity activity, ResultListener listener) {


        this.activity = activity;
        serviceIntent = new Intent(activity, QuecAudioCaptureService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(serviceIntent);
        } else {
            activity.startService(serviceIntent);
        }
        // 启动录音线程
        recording = true;
        new Thread(() -> recordLoop(activity, listener)).start();



    }

}
