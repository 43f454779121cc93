/*
 * Wraps the root of the empty-state layout and looks up no child views, so getRoot is all it
 * offers. QuecAutoLogBinding builds one through bind on its emptyLayout view, while inflate
 * creates a standalone copy.
 */
package com.galrenex.business.automate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.automate.R;

/**
 * Views of layout quec_automate_layout_empty.
 */
public final class QuecAutomateLayoutEmptyBinding implements ViewBinding {
    private final android.view.View rootView;

    private QuecAutomateLayoutEmptyBinding(@NonNull View rootView) {
        // Only the root is kept; any child in the layout is reached through getRoot().
        this.rootView = (android.view.View) rootView;
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecAutomateLayoutEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecAutomateLayoutEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, then added to parent only when attachToParent is true.
        View root = inflater.inflate(R.layout.quec_automate_layout_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecAutomateLayoutEmptyBinding bind(@NonNull View rootView) {
        return new QuecAutomateLayoutEmptyBinding(rootView);
    }
}
