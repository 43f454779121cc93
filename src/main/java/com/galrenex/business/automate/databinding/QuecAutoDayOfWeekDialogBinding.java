/*
 * Holds the views of the day-of-week dialog layout, a daysContainer ConstraintLayout and a
 * confirmButton. inflate builds the layout and passes its root to bind, bind wraps any root that
 * is already inflated, and both end in the private constructor that looks the views up by id.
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
 * Views of layout quec_auto_day_of_week_dialog.
 */
public final class QuecAutoDayOfWeekDialogBinding implements ViewBinding {
    private final android.view.View rootView;
    public final androidx.constraintlayout.widget.ConstraintLayout daysContainer;
    public final android.view.View confirmButton;

    private QuecAutoDayOfWeekDialogBinding(@NonNull View rootView) {
        this.rootView = (android.view.View) rootView;
        // Each view is looked up once here, and the fields keep these references for the binding's
        // whole life.
        daysContainer = rootView.findViewById(R.id.daysContainer);
        confirmButton = rootView.findViewById(R.id.confirmButton);
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecAutoDayOfWeekDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecAutoDayOfWeekDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false so parent only supplies layout params, then adds the root
        // itself when attachToParent is set, which needs a non-null parent.
        View root = inflater.inflate(R.layout.quec_auto_day_of_week_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecAutoDayOfWeekDialogBinding bind(@NonNull View rootView) {
        return new QuecAutoDayOfWeekDialogBinding(rootView);
    }
}
