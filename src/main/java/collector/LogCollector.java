package collector;

import android.app.Application;

import java.io.File;

/**
 * Where the SDK's logs are collected for upload: the folder "logs" under the app's files.
 */
public final class LogCollector {
    private static final LogCollector INSTANCE = new LogCollector();

    private File folder;

    private LogCollector() {
    }

    public static LogCollector getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        folder = new File(application.getFilesDir(), "logs");
        folder.mkdirs();
    }

    public File getFolder() {
        return folder;
    }
}
