/*
 * Every public method ends in the private log method, which prints one line to Logcat through
 * Log.println and then passes the same text to LogFileWriter.write, so the file holds what Logcat
 * shows. The long-named methods (debug, info, warn, error, log, print, logException) only call the
 * matching short ones. Messages are Objects turned into text, and a Throwable adds its stack trace
 * to the line.
 */
package logging;

import android.util.Log;

/**
 * The app's log, over android.util.Log and into the log files that the log upload sends
 * ({@link LogFileWriter}). Calls without a tag log under {@link #TAG}.
 */
public final class Logger {

    public static final String TAG = "Quec";

    private Logger() {
    }

    /**
     * String.valueOf turns a null message into the text "null" rather than throwing.
     */
    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    /**
     * The stack trace follows the message after a newline, so one multi-line string goes to both
     * Logcat and the file. LogFileWriter only buffers it unless its own flush rules trigger a
     * write during this call.
     */
    private static void log(int priority, String tag, String msg, Throwable t) {
        String line = t == null ? msg : msg + '\n' + Log.getStackTraceString(t);
        Log.println(priority, tag, line);
        LogFileWriter.write(tag, line);
    }

    public static void v(Object msg) {
        log(Log.VERBOSE, TAG, text(msg), null);
    }

    public static void d(Object msg) {
        log(Log.DEBUG, TAG, text(msg), null);
    }

    public static void d(String tag, Object msg) {
        log(Log.DEBUG, tag, text(msg), null);
    }

    public static void debug(Object msg) {
        d(msg);
    }

    public static void debug(String tag, Object msg) {
        d(tag, msg);
    }

    /**
     * This public log is an overload chosen by parameter list, apart from the private
     * four-argument one, and it logs at DEBUG.
     */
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
        log(Log.INFO, TAG, text(msg), null);
    }

    public static void i(String tag, Object msg) {
        log(Log.INFO, tag, text(msg), null);
    }

    public static void info(Object msg) {
        i(msg);
    }

    public static void info(String tag, Object msg) {
        i(tag, msg);
    }

    public static void w(Object msg) {
        log(Log.WARN, TAG, text(msg), null);
    }

    public static void w(String tag, Object msg) {
        log(Log.WARN, tag, text(msg), null);
    }

    public static void warn(Object msg) {
        w(msg);
    }

    public static void warn(String tag, Object msg) {
        w(tag, msg);
    }

    public static void e(Object msg) {
        log(Log.ERROR, TAG, text(msg), null);
    }

    /**
     * With only a Throwable, its toString becomes the message line and its stack trace follows.
     */
    public static void e(Throwable t) {
        log(Log.ERROR, TAG, String.valueOf(t), t);
    }

    public static void e(String tag, Object msg) {
        log(Log.ERROR, tag, text(msg), null);
    }

    public static void e(String tag, Throwable t) {
        log(Log.ERROR, tag, String.valueOf(t), t);
    }

    public static void e(String tag, Object msg, Throwable t) {
        log(Log.ERROR, tag, text(msg), t);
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
