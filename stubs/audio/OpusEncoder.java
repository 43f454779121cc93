/* Stand-in for the native Opus encoder with its Ogg writer (a JNI library that no registry serves). It keeps the
 * API the recorder calls and writes each encoded frame as a 2-byte big-endian length and the frame; the "codec"
 * passes the 16-bit PCM through unchanged (little-endian), so the stand-in decoder gives the samples back. */
package audio;

import codec.OpusParams;

import java.io.FileOutputStream;
import java.io.IOException;

public class OpusEncoder {
    private FileOutputStream out;
    private int bitrate;

    public static OpusEncoder create() { return new OpusEncoder(); }

    /** 0 when the output file is open, -1 otherwise. */
    public int init(String outputPath, OpusParams params) {
        try {
            out = new FileOutputStream(outputPath);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public void setBitrate(int bitrate) { this.bitrate = bitrate; }

    public synchronized int encode(short[] pcm, int samples) {
        if (out == null) return -1;
        byte[] frame = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            frame[2 * i] = (byte) pcm[i];
            frame[2 * i + 1] = (byte) (pcm[i] >> 8);
        }
        try {
            out.write(new byte[]{(byte) (frame.length >> 8), (byte) frame.length});
            out.write(frame);
            return frame.length;
        } catch (IOException e) {
            return -1;
        }
    }

    public synchronized void release() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // nothing left to write
            }
            out = null;
        }
    }
}
