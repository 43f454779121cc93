/*
 * Holds one process-wide instance with the Application set by init. getApplication returns null
 * until init runs, and a later init replaces the stored value.
 */
package net;

import android.app.Application;

/**
 * The SDK's network layer: the application its requests run for.
 */
public final class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();

    private Application application;

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
