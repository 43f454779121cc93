package color;

/** Colour arithmetic on packed ARGB ints. */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** The colour with its alpha set to [percent] (0-100) of opaque. */
    public static int colorWithAlpha(float percent, int color) {
        int alpha = Math.round(Math.max(0f, Math.min(100f, percent)) * 255f / 100f);
        return (alpha << 24) | (color & 0x00FFFFFF);
    }
}
