package logging;

import android.util.Log;

/**
 * The app's log, over android.util.Log. Calls without a tag log under {@link #TAG}.
 */
public final class Logger {

    public static final String TAG = "Quec";

    private Logger() {
    }

    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    public static void v(Object msg) {
        Log.v(TAG, text(msg));
    }

    public static void d(Object msg) {
        Log.d(TAG, text(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, text(msg));
    }

    public static void debug(Object msg) {
        d(msg);
    }

    public static void debug(String tag, Object msg) {
        d(tag, msg);
    }

    public static void log(Object msg) {
        d(msg);
    }

    public static void log(String tag, Object msg) {
        d(tag, msg);
    }

    public static void print(Object msg) {
        d(msg);
    }

    public static void i(Object msg) {
        Log.i(TAG, text(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, text(msg));
    }

    public static void info(Object msg) {
        i(msg);
    }

    public static void info(String tag, Object msg) {
        i(tag, msg);
    }

    public static void w(Object msg) {
        Log.w(TAG, text(msg));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, text(msg));
    }

    public static void warn(Object msg) {
        w(msg);
    }

    public static void warn(String tag, Object msg) {
        w(tag, msg);
    }

    public static void e(Object msg) {
        Log.e(TAG, text(msg));
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, text(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void e(String tag, Object msg, Throwable t) {
        Log.e(tag, text(msg), t);
    }

    public static void error(Object msg) {
        e(msg);
    }

    public static void error(Throwable t) {
        e(t);
    }

    public static void error(String tag, Object msg) {
        e(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        e(tag, t);
    }

    public static void logException(String tag, Throwable t) {
        e(tag, t);
    }
}
