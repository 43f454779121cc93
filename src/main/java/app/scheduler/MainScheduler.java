/*
 * Supplies the main-thread Scheduler, a HandlerScheduler on the main Looper with synchronous
 * messages, passed through the RxAndroidPlugins hooks.
 */
package app.scheduler;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public final class MainScheduler {
    /**
     * Computed once at class load; an installed init hook may replace what the Callable returns.
     */
    private static final Scheduler cachedScheduler =
            RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
                @Override
                public Scheduler call() throws Exception {
                    return MainHolder.instance;
                }
            });

    /**
     * Applies the current override hook on every call, so an override set later still takes
     * effect.
     */
    public static Scheduler getMainScheduler() {
        return RxAndroidPlugins.onMainThreadScheduler(cachedScheduler);
    }

    private static final class MainHolder {
        static final Scheduler instance =
                new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }
}
