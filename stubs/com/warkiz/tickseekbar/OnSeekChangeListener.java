/*
 * Stand-in for TickSeekBar's listener (not served), with the members its callers implement:
 * onSeeking while the value moves, then the two touch callbacks (a touch starts, a touch ends).
 */
package com.warkiz.tickseekbar;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void Dji12KryQ0(TickSeekBar seekBar);

    void BLeJdnify9(TickSeekBar seekBar);
}
