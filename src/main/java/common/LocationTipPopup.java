package common;

/**
 * Numbers from a data point's text: a whole number ("42", also "42.0") and a floating one.
 */
public final class LocationTipPopup {
    private LocationTipPopup() {
    }

    public static long toLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return (long) Double.parseDouble(value.trim());
        }
    }

    public static double toDouble(String value) {
        return Double.parseDouble(value.trim());
    }
}
