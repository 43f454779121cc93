/* Stand-in for the TickSeekBar library (com.warkiz.tickseekbar), which no registry serves: a
 * SeekBar over a float range [min, max] with an optional tick count and decimal scale, with the
 * members the app calls. */
package com.warkiz.tickseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Keeps the value as one of 10000 steps on an inner SeekBar and maps it into [min, max] only when
 * read, so changing min or max after setProgress reinterprets the thumb's position. Ticks only
 * round the value read: from 0 to 10 with 3 ticks and the thumb at step 3000, the raw 3.0 reads as
 * 5.0.
 */
public class TickSeekBar extends FrameLayout {
    private final SeekBar bar;
    private static final int STEPS = 10000;
    private float min = 0;
    private float max = 100;
    private int decimalScale = 0;
    private int tickCount = 0;
    private OnSeekChangeListener listener;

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
                    SeekParams params = new SeekParams(TickSeekBar.this);
                    params.progress = getProgress();
                    params.progressFloat = getProgressFloat();
                    params.fromUser = fromUser;
                    listener.onSeeking(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(TickSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(TickSeekBar.this);
            }
        });
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setDecimalScale(int scale) {
        this.decimalScale = scale;
    }

    /** Ticks split the range into (count - 1) equal steps; the thumb stops on them. */
    public void setTickCount(int count) {
        this.tickCount = count;
    }

    public void setProgress(float value) {
        float clamped = Math.max(min, Math.min(max, value));
        bar.setProgress(max == min ? 0 : Math.round((clamped - min) / (max - min) * STEPS));
    }

    public float getProgressFloat() {
        float raw = max == min ? min : min + (max - min) * bar.getProgress() / STEPS;
        if (tickCount > 1) {
            float step = (max - min) / (tickCount - 1);
            raw = min + Math.round((raw - min) / step) * step;
        }
        return new BigDecimal(raw).setScale(decimalScale, RoundingMode.HALF_UP).floatValue();
    }

    /** The value as a whole number (the int form of getProgressFloat). */
    public int getProgress() {
        return Math.round(getProgressFloat());
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }
}
