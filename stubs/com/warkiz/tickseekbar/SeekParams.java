/* Stand-in for the TickSeekBar library's seek parameters (com.warkiz.tickseekbar), not served by a registry. */
package com.warkiz.tickseekbar;

public class SeekParams {
    public final TickSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;

    public SeekParams(TickSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
