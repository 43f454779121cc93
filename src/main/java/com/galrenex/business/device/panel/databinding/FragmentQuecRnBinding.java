/*
 * Wraps the fragment_quec_rn layout, whose root FrameLayout is also the container field; inflate
 * builds the binding and attaches the view to a parent only on request.
 */
package com.galrenex.business.device.panel.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.device.panel.R;

/**
 * Binding of fragment_quec_rn: the container of the React root view.
 */
public final class FragmentQuecRnBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final FrameLayout container;

    private FragmentQuecRnBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.container = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentQuecRnBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so inflate returns the root itself rather than the parent, which keeps
        // the FrameLayout cast valid; the parent still lends layout params.
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.fragment_quec_rn, parent, false);
        // A null parent is skipped even when attaching is asked for, so the view then stays
        // detached.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new FragmentQuecRnBinding(root);
    }
}
