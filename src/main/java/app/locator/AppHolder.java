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

    /** Keeps the application; the SDK's start gives it, as it does to the other holders. */
    public void init(Application application) {
        this.application = application;
    }

    /**
     * Returns the application
     */
    public Application getApplication() {
        return application;
    }
}
