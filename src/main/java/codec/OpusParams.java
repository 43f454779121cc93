package codec;

/**
 * Encoder settings of the Opus recorder: mono 16-bit PCM at the sample rate the Opus player
 * decodes with (24000 Hz).
 */
public class OpusParams {
    public final int sampleRate;
    public final int channels;

    public OpusParams(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public static final class Presets {
        public static final OpusParams DEFAULT = new OpusParams(24000, 1);

        private Presets() {
        }
    }
}
