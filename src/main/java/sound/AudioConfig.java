/*
 * An immutable set of sample rate, channel layout and sample encoding. DEFAULT is 44100 Hz mono
 * 16-bit PCM, and PitchDetector takes its rate as its starting sampleRate.
 */
package sound;

import android.media.AudioFormat;

/**
 * Microphone settings for level and pitch analysis.
 */
public class AudioConfig {
    public static final AudioConfig DEFAULT =
            new AudioConfig(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

    public final int sampleRate;
    public final int channelConfig;
    public final int audioFormat;

    public AudioConfig(int sampleRate, int channelConfig, int audioFormat) {
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
    }
}
