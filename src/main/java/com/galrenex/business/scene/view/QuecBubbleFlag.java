/*
 * Inflates the bubble layout once. Each time the colour picker refreshes the flag, it writes the
 * picked colour's hex code as text and paints the label's background in that colour.
 */
package com.galrenex.business.scene.view;

import android.content.Context;
import android.widget.TextView;

import com.galrenex.business.scene.R;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagView;

/**
 * The bubble over the colour picker's selector, showing the picked colour.
 */
public class QuecBubbleFlag extends FlagView {
    private final TextView colorText;

    public QuecBubbleFlag(Context context) {
        super(context, R.layout.quec_scene_bubble_flag);
        colorText = findViewById(R.id.flagColor);
    }

    @Override
    public void onRefresh(ColorEnvelope colorEnvelope) {
        // The '#' is added here in front of the envelope's hex code, so an ARGB code such as
        // FF00FF00 reads #FF00FF00.
        colorText.setText("#" + colorEnvelope.getHexCode());
        colorText.setBackgroundColor(colorEnvelope.getColor());
    }
}
