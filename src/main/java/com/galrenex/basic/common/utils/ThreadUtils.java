package com.galrenex.basic.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work on the main thread (over a main-looper Handler) and in the background (a thread pool).
 */
public final class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "quec-background");
        t.setDaemon(true);
        return t;
    });

    private ThreadUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs now when on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable task) {
        if (isMainThread()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** Posts to the main thread, also when already on it. */
    public static Runnable post(Runnable task) {
        MAIN.post(task);
        return task;
    }

    /** Runs on the main thread after the delay; the returned task cancels it. */
    public static Runnable postDelayed(long delayMs, Runnable task) {
        MAIN.postDelayed(task, Math.max(0, delayMs));
        return task;
    }

    /** Runs on the main thread at the given wall-clock time (ms since the epoch). */
    public static Runnable runAt(long timeMs, Runnable task) {
        return postDelayed(timeMs - System.currentTimeMillis(), task);
    }

    /** Drops a task posted to the main thread and not yet run. */
    public static void cancel(Runnable task) {
        if (task != null) {
            MAIN.removeCallbacks(task);
        }
    }

    /** Runs in the background. */
    public static void execute(Runnable task) {
        BACKGROUND.execute(task);
    }
}
