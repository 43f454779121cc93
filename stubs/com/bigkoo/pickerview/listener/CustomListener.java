/* Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves at the version used. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
