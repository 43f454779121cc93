/*
 * Checks that AudioLevelMonitor names the note of a pure tone read from a shadowed microphone.
 * notesHeard installs a source that produces a sine wave and starts the monitor with a listener
 * that collects note names. It pumps the main looper until three notes arrive or 5 s pass, then
 * stops the monitor. tearDown stops it again in case an assert failed first.
 */
package audio.level;

import android.app.Activity;
import android.media.AudioRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sound.AudioConfig;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioLevelMonitorTest {
    @After
    public void tearDown() {
        AudioLevelMonitor.getInstance().stop();
    }

    @Test
    public void aSungNoteIsNamedFromTheSamplesJustRead() throws Exception {
        // A 440 Hz tone must be heard as A in every report collected.
        for (String note : notesHeard(440)) assertEquals("A", note);
    }

    @Test
    public void aLowNoteIsNamedAsWellAsAHighOne() throws Exception {
        // Below about 150 Hz the shortest lag used to win, which named a note near 2 kHz.
        for (String note : notesHeard(98)) assertEquals("G", note);
        for (String note : notesHeard(1047)) assertEquals("C", note);
    }

    private List<String> notesHeard(double frequency) throws Exception {
        int rate = AudioConfig.DEFAULT.sampleRate;
        // The microphone gives 2048 samples of the tone per read, fewer than the buffer holds.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Each read returns at most 2048 samples of 8000 × sin(2π·f·i/rate), with i
                // restarting at 0, so every read begins at phase zero.
                int n = Math.min(2048, size);
                for (int i = 0; i < n; i++) data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * frequency * i / rate));
                return n;
            }
        });
        int bufferSize = AudioRecord.getMinBufferSize(rate, AudioConfig.DEFAULT.channelConfig, AudioConfig.DEFAULT.audioFormat);
        // With a larger buffer, each read fills it only in part, so the monitor must analyse only
        // the samples actually returned.
        assertTrue("the buffer holds more than one read", bufferSize > 2048);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> notes = new CopyOnWriteArrayList<>();
        AudioLevelMonitor.getInstance().start3(activity, (note, index, volume) -> notes.add(note));
        long deadline = System.currentTimeMillis() + 5000;
        // Idles the main looper every 20 ms so anything the monitor posts to the main thread runs.
        while (notes.size() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        AudioLevelMonitor.getInstance().stop();
        assertTrue(notes.size() >= 3);
        return notes;
    }
}
