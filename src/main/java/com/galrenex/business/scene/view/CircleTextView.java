/*
 * Draws a filled, anti-aliased circle centred in the view behind the view's normal text, in
 * whatever colour setDrawColor last set.
 */
package com.galrenex.business.scene.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A filled circle in the colour of a colour action.
 */
public class CircleTextView extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleTextView(Context context) {
        super(context);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawColor(int color) {
        paint.setColor(color);
        // invalidate queues a redraw, so the new colour shows at once without a layout change.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius comes from the shorter side. For example, a 40 by 24 view gets radius 12
        // centred at (20, 12), so the circle never spills past the short edges.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        // The superclass draws the text after the circle, so the text sits on top of it.
        super.onDraw(canvas);
    }
}
