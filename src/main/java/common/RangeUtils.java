/*
 * Clamps a long or a double into the range [min, max].
 */
package common;

/**
 * A value brought into [min, max].
 */
public final class RangeUtils {
    private RangeUtils() {
    }

    public static long clampLong(long value, long min, long max) {
        // For example, 15 in [0, 10] gives 10. If min exceeds max, the result is min.
        return Math.max(min, Math.min(max, value));
    }

    public static double clampDouble(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
