package util;

/**
 * One-line description of a Throwable and its cause for logs.
 */
public final class ThrowableFormatter {
    private ThrowableFormatter() {
    }

    public static String describe(Throwable t) {
        if (t == null) {
            return "null";
        }
        String text = t.getClass().getSimpleName() + ": " + t.getMessage();
        return t.getCause() != null && t.getCause() != t ? text + " (cause " + describe(t.getCause()) + ")" : text;
    }
}
