/*
 * Holds the views of the automation button bar, a confirm button and a dismiss button. Each is
 * looked up by id once in the private constructor, which both inflate and bind reach.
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
 * Views of layout quec_automate_button_bar.
 */
public final class QuecAutomateButtonBarBinding implements ViewBinding {
    private final android.view.View rootView;
    /**
     * confirmButton is typed as TextView so its label can change; dismissButton is a plain View.
     */
    public final android.widget.TextView confirmButton;
    public final android.view.View dismissButton;

    private QuecAutomateButtonBarBinding(@NonNull View rootView) {
        this.rootView = (android.view.View) rootView;
        confirmButton = rootView.findViewById(R.id.confirmButton);
        dismissButton = rootView.findViewById(R.id.dismissButton);
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecAutomateButtonBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecAutomateButtonBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached, using parent only for layout params, then adds the root itself when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.quec_automate_button_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * bind reuses a root that was inflated elsewhere.
     */
    @NonNull
    public static QuecAutomateButtonBarBinding bind(@NonNull View rootView) {
        return new QuecAutomateButtonBarBinding(rootView);
    }
}
