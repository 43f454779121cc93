package config;

import com.facebook.react.bridge.ReadableMap;

/**
 * The recording settings JavaScript passes to startRecording: file name, sample rate, channels
 * (1 mono, 2 stereo); missing keys keep their values.
 */
public final class RecordConfig {
    private static final RecordConfig INSTANCE = new RecordConfig();

    public String fileName = "record";
    public int sampleRate = 16000;
    public int channels = 1;

    private RecordConfig() {
    }

    public static RecordConfig getInstance() {
        return INSTANCE;
    }

    public void updateParams(ReadableMap params) {
        if (params == null) {
            return;
        }
        if (params.hasKey("fileName")) {
            fileName = params.getString("fileName");
        }
        if (params.hasKey("sampleRate")) {
            sampleRate = params.getInt("sampleRate");
        }
        if (params.hasKey("channels")) {
            channels = params.getInt("channels");
        }
    }
}
