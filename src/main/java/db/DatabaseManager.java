package db;

import android.app.Application;


/**
 * The SDK's database: opened on the app's default database configuration at start.
 */
public final class DatabaseManager {
    private static final DatabaseManager INSTANCE = new DatabaseManager();

    private Application application;

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
