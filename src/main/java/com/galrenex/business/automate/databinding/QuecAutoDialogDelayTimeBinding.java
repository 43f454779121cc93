/*
 * Holds the views of the delay-time dialog: cancel and confirm buttons, a subtitle TextView and
 * two WheelViews, wheelViewMin and wheelViewSecond. Both inflate overloads and bind lead to the
 * private constructor, which finds each view by id once; getRoot returns the view they were found
 * under.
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
 * Views of layout quec_auto_dialog_delay_time.
 */
public final class QuecAutoDialogDelayTimeBinding implements ViewBinding {
    private final android.view.View rootView;
    public final android.view.View cancelButton;
    public final android.view.View confirmButton;
    public final android.widget.TextView subtitleText;
    public final com.contrarywind.view.WheelView wheelViewMin;
    public final com.contrarywind.view.WheelView wheelViewSecond;

    private QuecAutoDialogDelayTimeBinding(@NonNull View rootView) {
        this.rootView = (android.view.View) rootView;
        cancelButton = rootView.findViewById(R.id.cancelButton);
        confirmButton = rootView.findViewById(R.id.confirmButton);
        subtitleText = rootView.findViewById(R.id.subtitleText);
        // Typed as the library's WheelView, so callers can use its own methods without a cast.
        wheelViewMin = rootView.findViewById(R.id.wheelViewMin);
        wheelViewSecond = rootView.findViewById(R.id.wheelViewSecond);
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecAutoDialogDelayTimeBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root's layout_ attributes have no parent to be turned into
        // layout params against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecAutoDialogDelayTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params here; the root joins it only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.quec_auto_dialog_delay_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecAutoDialogDelayTimeBinding bind(@NonNull View rootView) {
        return new QuecAutoDialogDelayTimeBinding(rootView);
    }
}
