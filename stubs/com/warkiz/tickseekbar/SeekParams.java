/* Stand-in for TickSeekBar's seek parameters (com.github.warkiz.tickseekbar, not served): where the bar is now. */
package com.warkiz.tickseekbar;

public class SeekParams {
    public final TickSeekBar seekBar;
    public final int progress;
    public final float progressFloat;
    public final boolean fromUser;

    public SeekParams(TickSeekBar seekBar, float progress, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = Math.round(progress);
        this.progressFloat = progress;
        this.fromUser = fromUser;
    }
}
