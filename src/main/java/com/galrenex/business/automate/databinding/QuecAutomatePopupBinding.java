/*
 * Binds the two-option popup layout: two option rows, each with a check view of its own. The
 * inflate overloads build the layout and bind wraps a root view. The constructor resolves the four
 * views once, and getRoot returns the same root.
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
 * Views of layout quec_automate_popup.
 */
public final class QuecAutomatePopupBinding implements ViewBinding {
    private final android.view.View rootView;
    /**
     * The options and checks are typed only as View, so callers can toggle visibility or set click
     * listeners without a cast, but anything more needs one.
     */
    public final android.view.View firstOption;
    public final android.view.View secondOption;
    public final android.view.View firstCheck;
    public final android.view.View secondCheck;

    private QuecAutomatePopupBinding(@NonNull View rootView) {
        this.rootView = (android.view.View) rootView;
        firstOption = rootView.findViewById(R.id.firstOption);
        secondOption = rootView.findViewById(R.id.secondOption);
        firstCheck = rootView.findViewById(R.id.firstCheck);
        secondCheck = rootView.findViewById(R.id.secondCheck);
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecAutomatePopupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecAutomatePopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if given, supplies layout params, while the attachToParent check decides
        // whether the root is added to it.
        View root = inflater.inflate(R.layout.quec_automate_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecAutomatePopupBinding bind(@NonNull View rootView) {
        return new QuecAutomatePopupBinding(rootView);
    }
}
