/*
 * Gives typed access to the views of the number picker popup: the three comparison buttons, the
 * value and summary texts, the step buttons, a tick seek bar and a nested button-bar binding.
 * inflate builds the layout and passes its root to bind. bind runs the constructor, which resolves
 * every field once from that root. No state is kept apart from those references.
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
 * Views of layout quec_automate_pop_number.
 */
public final class QuecAutomatePopNumberBinding implements ViewBinding {
    private final android.view.View rootView;
    /**
     * This field is a binding in its own right, not a bare view, so the buttons inside the
     * included bar are reached through it.
     */
    public final QuecAutomateButtonBarBinding buttonBar;
    public final android.view.View cancelButton;
    public final android.view.View deleteButton;
    public final android.widget.TextView equalButton;
    public final android.widget.TextView lessButton;
    public final android.widget.TextView greaterButton;
    public final android.widget.TextView summaryText;
    public final android.widget.TextView valueText;
    public final android.widget.ImageView reduceButton;
    public final android.widget.ImageView addButton;
    public final com.warkiz.tickseekbar.TickSeekBar seekBar;

    private QuecAutomatePopNumberBinding(@NonNull View rootView) {
        this.rootView = (android.view.View) rootView;
        // The bar is found by its id in this layout and then bound in turn. Its child views are
        // therefore resolved from that included subtree, not from this root.
        buttonBar = QuecAutomateButtonBarBinding.bind(rootView.findViewById(R.id.buttonBar));
        cancelButton = rootView.findViewById(R.id.cancelButton);
        deleteButton = rootView.findViewById(R.id.deleteButton);
        equalButton = rootView.findViewById(R.id.equalButton);
        lessButton = rootView.findViewById(R.id.lessButton);
        greaterButton = rootView.findViewById(R.id.greaterButton);
        summaryText = rootView.findViewById(R.id.summaryText);
        valueText = rootView.findViewById(R.id.valueText);
        reduceButton = rootView.findViewById(R.id.reduceButton);
        addButton = rootView.findViewById(R.id.addButton);
        // The field has the seek bar's concrete type, so its tick-specific methods can be called
        // without a cast.
        seekBar = rootView.findViewById(R.id.seekBar);
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecAutomatePopNumberBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecAutomatePopNumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated against the parent for its layout params, but attaching is left
        // to the check below, so attaching happens only when the caller asks for it.
        View root = inflater.inflate(R.layout.quec_automate_pop_number, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecAutomatePopNumberBinding bind(@NonNull View rootView) {
        // Each call builds a new binding and looks up all the views again, so a binding should be
        // kept, not rebuilt for every access.
        return new QuecAutomatePopNumberBinding(rootView);
    }
}
