/*
 * ScrollView whose touch interception can be switched off with setInterceptState, letting children
 * keep gestures the ScrollView would otherwise take over.
 */
package com.galrenex.business.automate.editauto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class QuecScrollView extends ScrollView {
    public QuecScrollView(Context context) {
        super(context);
    }

    public QuecScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuecScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean interceptBlocked = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While blocked it never intercepts, so no gesture is taken from a child; clearing the
        // flag restores ScrollView's own decision.
        if (interceptBlocked) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setInterceptState(boolean blocked) {
        interceptBlocked = blocked;
    }

}
