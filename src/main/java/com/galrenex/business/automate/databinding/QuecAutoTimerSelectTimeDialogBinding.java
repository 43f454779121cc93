/*
 * Holds the views of the timer time-selection dialog: cancel, confirm and day-of-week buttons, a
 * dateLabel TextView and two WheelViews, wheelViewHour and wheelViewMinute. The private
 * constructor finds each one by id once under the root that inflate or bind gives it, and getRoot
 * hands that root back.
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
 * Views of layout quec_auto_timer_select_time_dialog.
 */
public final class QuecAutoTimerSelectTimeDialogBinding implements ViewBinding {
    private final android.view.View rootView;
    public final android.view.View cancelButton;
    public final android.view.View confirmButton;
    public final android.view.View dayOfWeekButton;
    /**
     * dateLabel is the only TextView here, so its text can be set directly; the three buttons are
     * plain Views.
     */
    public final android.widget.TextView dateLabel;
    public final com.contrarywind.view.WheelView wheelViewHour;
    public final com.contrarywind.view.WheelView wheelViewMinute;

    private QuecAutoTimerSelectTimeDialogBinding(@NonNull View rootView) {
        this.rootView = (android.view.View) rootView;
        cancelButton = rootView.findViewById(R.id.cancelButton);
        confirmButton = rootView.findViewById(R.id.confirmButton);
        dayOfWeekButton = rootView.findViewById(R.id.dayOfWeekButton);
        dateLabel = rootView.findViewById(R.id.dateLabel);
        wheelViewHour = rootView.findViewById(R.id.wheelViewHour);
        wheelViewMinute = rootView.findViewById(R.id.wheelViewMinute);
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecAutoTimerSelectTimeDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not turned into layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecAutoTimerSelectTimeDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent adds the root after inflation, so it needs a parent; otherwise the caller
        // attaches the root.
        View root = inflater.inflate(R.layout.quec_auto_timer_select_time_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecAutoTimerSelectTimeDialogBinding bind(@NonNull View rootView) {
        return new QuecAutoTimerSelectTimeDialogBinding(rootView);
    }
}
