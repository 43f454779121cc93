package sound;

/**
 * Musical note names of frequencies (A4 = 440 Hz, equal temperament).
 */
public final class NoteUtils {
    private static final String[] NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

    private NoteUtils() {
    }

    /** The nearest note, e.g. "A4" (with the octave when withOctave), "C" for frequencies of 0 or less. */
    public static String toNote(float frequency, boolean withOctave) {
        if (frequency <= 0) {
            return "C";
        }
        int midi = (int) Math.round(69 + 12 * Math.log(frequency / 440.0) / Math.log(2));
        String name = NAMES[((midi % 12) + 12) % 12];
        return withOctave ? name + (midi / 12 - 1) : name;
    }

    /** The position of a note name in the octave (C = 0 ... B = 11), -1 if unknown. */
    public static int toIndex(String note) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(note)) {
                return i;
            }
        }
        return -1;
    }
}
