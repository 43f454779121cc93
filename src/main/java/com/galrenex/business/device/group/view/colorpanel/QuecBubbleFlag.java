/*
 * A colour picker flag that inflates its own bubble layout and repaints the bubble's background
 * with the picker's current colour each time the picker refreshes the flag.
 */
package com.galrenex.business.device.group.view.colorpanel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.galrenex.business.device.group.R;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagView;

/** The bubble over the colour picker's selector, filled with the colour picked. */
public class QuecBubbleFlag extends FlagView {
    private final View bubble;

    public QuecBubbleFlag(Context context) {
        super(context, R.layout.quec_device_group_bubble_flag);
        bubble = findViewById(R.id.flag_bubble);
    }

    @Override
    public void onRefresh(ColorEnvelope colorEnvelope) {
        // A new ColorDrawable on each refresh replaces the whole background, so any background set
        // in the bubble layout is gone after the first refresh.
        bubble.setBackground(new ColorDrawable(colorEnvelope.getColor()));
    }
}
