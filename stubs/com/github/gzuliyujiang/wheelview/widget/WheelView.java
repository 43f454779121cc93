/* Stand-in for the gzuliyujiang WheelPicker library's WheelView (not served): a vertical wheel of text items that tells
 * its OnWheelChangedListener (stubs/wheel) the item it stops on. */
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wheel.OnWheelChangedListener;

/**
 * Stand-in for the wheel-picker library's WheelView (not served here): shows the selected item of
 * its data; a tap moves to the next item and reports it as selected.
 */
public class WheelView extends TextView {

    private final List<Object> data = new ArrayList<>();
    private int position;
    private OnWheelChangedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (!data.isEmpty()) {
                setCurrentPosition((position + 1) % data.size());
            }
        });
    }

    public void setData(List<?> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        setCurrentPosition(0);
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    public int getCurrentPosition() {
        return position;
    }

    public void setCurrentPosition(int position) {
        this.position = position;
        setText(data.isEmpty() ? "" : String.valueOf(data.get(position)));
        if (listener != null && !data.isEmpty()) {
            listener.onWheelSelected(this, position);
        }
    }
}
