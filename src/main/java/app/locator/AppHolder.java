package app.locator;

import android.app.Application;

public class AppHolder {

    private Application application;

    private static volatile AppHolder instance;

    private AppHolder() {
    }

    /**
     * Creates the single holder lazily. The lock is taken only while instance is still null.
     */
    public static AppHolder getInstance() {
        if (instance == null) {
            synchronized (AppHolder.class) {
                if (instance == null) {
                    instance = new AppHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the application
     */
    public Application getApplication() {
        return application;
    }
}
