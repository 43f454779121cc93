/* Stand-in for the native Opus decoder (a JNI library that no registry serves): the stand-in "codec" of
 * audio.OpusEncoder carries 16-bit little-endian PCM in each frame, which decode turns back into samples. */
package com.galrenex.smart.rnplugin.quecrnaudiorecordmodule.utils.recorder.opus;

public class OpusUtils {
    private static final OpusUtils INSTANCE = new OpusUtils();
    private long nextHandle = 1;

    public static OpusUtils getInstance() { return INSTANCE; }

    public synchronized long createDecoder(int sampleRate, int channels) { return nextHandle++; }

    /** Samples written to pcm, at most its length. */
    public int decode(long handle, byte[] frame, short[] pcm) {
        int n = Math.min(frame.length / 2, pcm.length);
        for (int i = 0; i < n; i++) {
            pcm[i] = (short) ((frame[2 * i] & 0xFF) | (frame[2 * i + 1] << 8));
        }
        return n;
    }

    public void destroyDecoder(long handle) { }
}
