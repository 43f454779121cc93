/*
 * Wraps the activity_quec_rn layout for an activity that holds a device panel fragment; inflate
 * builds the binding and getRoot hands back the view to set as content.
 */
package com.galrenex.business.device.panel.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.device.panel.R;

/**
 * Binding of activity_quec_rn: the frame the panel fragment goes in.
 */
public final class ActivityQuecRnBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final FrameLayout frame;

    private ActivityQuecRnBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        // The layout's root is itself the frame, so both fields name one view and no child lookup
        // is done.
        this.frame = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityQuecRnBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityQuecRnBinding((FrameLayout) inflater.inflate(R.layout.activity_quec_rn, null, false));
    }
}
