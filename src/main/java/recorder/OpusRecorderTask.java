package recorder;

/**
 * The recorder of the Opus branch as the audio module types it; recording goes through
 * audio.OpusRecorder.
 */
public class OpusRecorderTask {
}
