package sound;

/**
 * Loudness of 16-bit PCM.
 */
public final class AudioUtils {
    private AudioUtils() {
    }

    /** The level in decibels (20·log10 of the RMS amplitude) of the first count samples; 0 for silence. */
    public static double calculateVolume(short[] buffer, int count) {
        if (count <= 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < count; i++) {
            sum += (double) buffer[i] * buffer[i];
        }
        double rms = Math.sqrt(sum / count);
        return rms < 1 ? 0 : 20 * Math.log10(rms);
    }
}
