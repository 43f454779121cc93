package lifecycle;

import android.content.Context;

/**
 * A module's start-up register: the application runs each one at its start, the highest
 * priority first, and forwards its own lifecycle calls to them.
 */
public interface ApplicationLifecycle {

    int getPriority();

    void onCreate(Context context);

    void onTerminate();

    void onLowMemory();

    void onTrimMemory(int level);
}
