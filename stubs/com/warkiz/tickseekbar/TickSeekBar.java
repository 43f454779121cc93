/*
 * Stand-in for TickSeekBar (com.github.warkiz.tickseekbar, not served): a seek bar over a float
 * range [min, max]; with ticks the value snaps to the nearest tick, and it is rounded to the
 * decimal scale.
 */
package com.warkiz.tickseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TickSeekBar extends FrameLayout {
    private static final int STEPS = 1000;
    private float min;
    private float max = 100;
    private int decimalScale = 1;
    private int tickCount;
    private OnSeekChangeListener listener;
    private final SeekBar bar;

    public TickSeekBar(Context context) {
        this(context, null);
    }

    public TickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new SeekBar(context);
        bar.setMax(STEPS);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onSeeking(new SeekParams(TickSeekBar.this, getProgressFloat(), fromUser));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.Dji12KryQ0(TickSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.BLeJdnify9(TickSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setDecimalScale(int scale) {
        decimalScale = scale;
    }

    public void setTickCount(int tickCount) {
        this.tickCount = tickCount;
    }

    public void setProgress(float value) {
        float clamped = Math.max(min, Math.min(max, value));
        bar.setProgress(max == min ? 0 : Math.round((clamped - min) / (max - min) * STEPS));
    }

    /** The value, snapped to a tick when there are two or more. */
    public float getProgressFloat() {
        float fraction = bar.getProgress() / (float) STEPS;
        if (tickCount >= 2) {
            fraction = Math.round(fraction * (tickCount - 1)) / (float) (tickCount - 1);
        }
        float value = min + fraction * (max - min);
        return new BigDecimal(value).setScale(decimalScale, RoundingMode.HALF_UP).floatValue();
    }

    public int getProgress() {
        return Math.round(getProgressFloat());
    }
}
