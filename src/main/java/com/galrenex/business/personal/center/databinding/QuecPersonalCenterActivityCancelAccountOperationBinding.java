/*
 * Wraps the cancel-account-operation layout in typed references to its title bar, tip text and
 * confirm button, under a LinearLayout root. Both inflate overloads load the layout resource and
 * hand the new root to bind. bind looks up each child by id and passes the views to the private
 * constructor, and it can also be called directly on a root inflated elsewhere.
 */
package com.galrenex.business.personal.center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.personal.center.R;

/** View binding of layout quec_personal_center_activity_cancel_account_operation. */
public final class QuecPersonalCenterActivityCancelAccountOperationBinding implements ViewBinding {

    /**
     * Kept private and reachable only through getRoot, which narrows the ViewBinding return type
     * to LinearLayout.
     */
    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar;
    @NonNull
    public final android.widget.TextView tvTip;
    @NonNull
    public final android.widget.TextView btnConfirm;

    private QuecPersonalCenterActivityCancelAccountOperationBinding(android.widget.LinearLayout rootView, com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar, android.widget.TextView tvTip, android.widget.TextView btnConfirm) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.tvTip = tvTip;
        this.btnConfirm = btnConfirm;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no container, so the returned root is detached and gets no layout params from
     * a parent.
     */
    @NonNull
    public static QuecPersonalCenterActivityCancelAccountOperationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecPersonalCenterActivityCancelAccountOperationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the inflater returns the layout root rather than parent,
        // while parent still supplies layout params. When attachToParent is true, parent must be
        // non-null because addView is called on it.
        View root = inflater.inflate(R.layout.quec_personal_center_activity_cancel_account_operation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecPersonalCenterActivityCancelAccountOperationBinding bind(@NonNull View rootView) {
        // findViewById searches rootView and its descendants; the cast in the constructor call
        // throws ClassCastException unless rootView is a LinearLayout.
        com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar = rootView.findViewById(R.id.title_bar);
        android.widget.TextView tvTip = rootView.findViewById(R.id.tv_tip);
        android.widget.TextView btnConfirm = rootView.findViewById(R.id.btn_confirm);
        return new QuecPersonalCenterActivityCancelAccountOperationBinding((android.widget.LinearLayout) rootView, titleBar, tvTip, btnConfirm);
    }
}
