package sound;

/**
 * Fundamental frequency of a PCM frame by autocorrelation (50 Hz to 2 kHz).
 */
public final class PitchDetector {
    /** Samples analysed per frame; set by the caller to the frame it passes. */
    public static int frameSize = 2048;
    public static int sampleRate = AudioConfig.DEFAULT.sampleRate;

    private PitchDetector() {
    }

    public static double detectFrequency(short[] frame) {
        int n = Math.min(frameSize, frame.length);
        int minLag = sampleRate / 2000;
        int maxLag = Math.min(n - 1, sampleRate / 50);
        int bestLag = -1;
        double best = 0;
        // The sum first falls from its lag-0 peak; that slope is skipped (one lag below minLag is
        // read only to see it) so the smallest lag cannot win.
        double prev = Double.MAX_VALUE;
        boolean falling = true;
        for (int lag = Math.max(1, minLag - 1); lag <= maxLag; lag++) {
            double sum = 0;
            for (int i = 0; i + lag < n; i++) {
                sum += (double) frame[i] * frame[i + lag];
            }
            if (falling) {
                falling = sum < prev;
                prev = sum;
                if (falling) {
                    continue;
                }
            }
            if (sum > best) {
                best = sum;
                bestLag = lag;
            }
        }
        return bestLag <= 0 ? 0 : (double) sampleRate / bestLag;
    }
}
