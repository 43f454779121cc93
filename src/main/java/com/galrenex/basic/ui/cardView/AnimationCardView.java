/*
 * A CardView that plays a tap animation when asked: it scales to 95% in 100 ms, then back to full
 * size in 100 ms.
 */
package com.galrenex.basic.ui.cardView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * A card that shrinks briefly when tapped.
 */
public class AnimationCardView extends CardView {

    public AnimationCardView(Context context) {
        super(context);
    }

    public AnimationCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playClickAnimation() {
        // The grow-back is started from withEndAction, so it runs only once the shrink has ended.
        animate().scaleX(0.95f).scaleY(0.95f).setDuration(100)
                .withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(100).start())
                .start();
    }
}
