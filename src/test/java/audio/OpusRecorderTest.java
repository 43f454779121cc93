/*
 * Checks that stopping an OpusRecorder soon after start2 ends its recording loop without an
 * uncaught exception on any thread and leaves the output file in place. A temporary default
 * handler collects such exceptions, and finally restores the previous handler.
 */
package audio;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OpusRecorderTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void stopEndsTheRecordingLoopBeforeReleasing() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            File out = new File(dir.getRoot(), "voice.opus");
            OpusRecorder recorder = new OpusRecorder();
            recorder.start2(out.getPath());
            // Gives the recording loop time to begin before stop is called.
            Thread.sleep(50);
            recorder.stop();
            // Lets the loop wind down, so a crash from a late read lands in crashes before the
            // check.
            Thread.sleep(50);
            assertEquals(new ArrayList<Throwable>(), crashes);
            assertTrue(out.exists());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
