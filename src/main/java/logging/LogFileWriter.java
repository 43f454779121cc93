package logging;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's log files, the ones the log upload sends: lines (Logger writes every one here) are kept
 * in memory and appended to the file of the day (log dir/yyyyMMdd.log) on flush. After init, the
 * day's first line makes its file, and a full buffer is written, so the upload finds the file.
 */
public final class LogFileWriter {

    private static final int BUFFERED_LINES = 100;
    private static final List<String> PENDING = new ArrayList<>();
    private static File dir;

    private LogFileWriter() {
    }

    /** The folder of the log files: files/log of the app. */
    public static synchronized File getLogDir(Context context) {
        if (dir == null) {
            dir = new File(context.getFilesDir(), "log");
        }
        return dir;
    }

    public static synchronized void init(Context context) {
        getLogDir(context);
    }

    public static synchronized void write(String tag, String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        PENDING.add(time + " " + tag + ": " + message);
        if (dir != null && (PENDING.size() >= BUFFERED_LINES || !new File(dir, day() + ".log").exists())) {
            flush();
        }
    }

    private static String day() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** Appends the kept lines to today's file; nothing happens before init. */
    public static synchronized void flush() {
        if (dir == null || PENDING.isEmpty()) {
            return;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (Writer out = new FileWriter(new File(dir, day() + ".log"), true)) {
            for (String line : PENDING) {
                out.write(line);
                out.write('\n');
            }
            PENDING.clear();
        } catch (IOException e) {
            // Straight to Logcat: through Logger the failure would come back here.
            Log.e("LogFileWriter", String.valueOf(e), e);
        }
    }
}
