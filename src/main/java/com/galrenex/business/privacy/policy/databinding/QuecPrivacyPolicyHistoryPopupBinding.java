/*
 * Holds the views of the history popup layout: a confirm TextView and a WheelView under a
 * LinearLayout root. inflate builds the layout and hands it to bind, which looks up the two
 * children by id and wraps them with the root.
 */
package com.galrenex.business.privacy.policy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.privacy.policy.R;

/** View binding of layout quec_privacy_policy_history_popup. */
public final class QuecPrivacyPolicyHistoryPopupBinding implements ViewBinding {

    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final android.widget.TextView btnConfirm;
    @NonNull
    public final com.github.gzuliyujiang.wheelview.widget.WheelView wheelView;

    private QuecPrivacyPolicyHistoryPopupBinding(android.widget.LinearLayout rootView, android.widget.TextView btnConfirm, com.github.gzuliyujiang.wheelview.widget.WheelView wheelView) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.wheelView = wheelView;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecPrivacyPolicyHistoryPopupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecPrivacyPolicyHistoryPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view as the layout's own root,
        // which bind needs; a given parent still supplies layout params, and the view is added to
        // it separately below.
        View root = inflater.inflate(R.layout.quec_privacy_policy_history_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecPrivacyPolicyHistoryPopupBinding bind(@NonNull View rootView) {
        // An id absent from the layout yields null here.
        android.widget.TextView btnConfirm = rootView.findViewById(R.id.btn_confirm);
        com.github.gzuliyujiang.wheelview.widget.WheelView wheelView = rootView.findViewById(R.id.wheel_view);
        // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
        return new QuecPrivacyPolicyHistoryPopupBinding((android.widget.LinearLayout) rootView, btnConfirm, wheelView);
    }
}
