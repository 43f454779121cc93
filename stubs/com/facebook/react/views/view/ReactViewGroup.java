/* Stand-in for React Native (com.facebook.react:react-android, old architecture), which no registry serves at a
 * version this app can use: the members the app calls, in plain Java. There is no JavaScript runtime. */
package com.facebook.react.views.view;

import android.content.Context;
import android.view.ViewGroup;

/** The container of a JS <View>; its children are laid out by the JS side (here: at their own size). */
public class ReactViewGroup extends ViewGroup {
    public ReactViewGroup(Context context) { super(context); }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            android.view.View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }
}
