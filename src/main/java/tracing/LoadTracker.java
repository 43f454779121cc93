package tracing;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;

/**
 * Times the steps of loading a panel: start(name) ... stop(name) logs the milliseconds between.
 */
public final class LoadTracker {
    private static final String TAG = "LoadTracker";
    private static final Map<String, Long> STARTS = new HashMap<>();

    private LoadTracker() {
    }

    public static synchronized void start(String name) {
        STARTS.put(name, SystemClock.elapsedRealtime());
    }

    /** Milliseconds since start(name), -1 when it was not started. */
    public static synchronized long stop(String name) {
        Long started = STARTS.remove(name);
        if (started == null) {
            return -1;
        }
        long elapsed = SystemClock.elapsedRealtime() - started;
        Logger.d(TAG, name + " took " + elapsed + " ms");
        return elapsed;
    }
}
