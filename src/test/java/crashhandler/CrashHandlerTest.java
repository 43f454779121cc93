/*
 * Runs a thread that throws, waits for it to end, then joins the text of every log file and checks
 * that the crash handler set up at app start wrote the thread's name, the exception's class and
 * its message there.
 */
package crashhandler;

import static org.junit.Assert.assertTrue;

import com.galrenex.business.upload.log.LogFileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /** The app's start installs the crash handler: a thread's uncaught exception lands in the log files. */
    @Test
    public void anUncaughtExceptionIsWrittenToTheLogFiles() throws Exception {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("the plug panel broke");
        }, "crashing");
        // The uncaught handler runs on the dying thread before it ends, so join waits for it.
        crashing.start();
        crashing.join();

        StringBuilder logs = new StringBuilder();
        for (File file : LogFileProvider.getLogFiles()) {
            logs.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(logs.toString(), logs.toString().contains("thread crashing: java.lang.IllegalStateException: the plug panel broke"));
    }
}
