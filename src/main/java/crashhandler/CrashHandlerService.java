package crashhandler;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import java.io.PrintWriter;
import java.io.StringWriter;

import logging.LogFileWriter;

/**
 * The crash service that CrashHandler looks up under QUEC_CRASH_HANDLER_CRASH_SERVICE: an uncaught
 * exception is written with its stack trace to the log files (so the log upload sends it), then the
 * handler that was set before it runs.
 */
public class CrashHandlerService implements CrashHandlerApi {

    @Override
    public void init(@NonNull Context context) {
        LogFileWriter.init(context);
    }

    @Override
    public void initCrashHandler(Application app) {
        LogFileWriter.init(app);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof Recorder) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new Recorder(previous));
    }

    static final class Recorder implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        Recorder(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(@NonNull Thread thread, @NonNull Throwable error) {
            StringWriter trace = new StringWriter();
            error.printStackTrace(new PrintWriter(trace));
            LogFileWriter.write("Crash", "thread " + thread.getName() + ": " + trace);
            LogFileWriter.flush();
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        }
    }
}
