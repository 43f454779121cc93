/*
 * Binds the system-setting layout, which exposes a title bar and a cancel-account row as a
 * LinearLayout, under a LinearLayout root. Callers get an instance from inflate, which loads the
 * layout and then calls bind, or from bind on a root they already hold. bind finds each child by
 * id and hands them to the private constructor.
 */
package com.galrenex.business.personal.center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.personal.center.R;

/** View binding of layout quec_personal_center_activity_system_setting. */
public final class QuecPersonalCenterActivitySystemSettingBinding implements ViewBinding {

    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar;
    /**
     * Declared as LinearLayout, so the view with id layout_cancel_account is used through
     * LinearLayout methods.
     */
    @NonNull
    public final android.widget.LinearLayout layoutCancelAccount;

    private QuecPersonalCenterActivitySystemSettingBinding(android.widget.LinearLayout rootView, com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar, android.widget.LinearLayout layoutCancelAccount) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.layoutCancelAccount = layoutCancelAccount;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a container: no layout params come from a parent and the root is left
     * unattached.
     */
    @NonNull
    public static QuecPersonalCenterActivitySystemSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecPersonalCenterActivitySystemSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so this call returns the inflated root; the explicit addView
        // then attaches it only when attachToParent is true, and in that case parent must not be
        // null.
        View root = inflater.inflate(R.layout.quec_personal_center_activity_system_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecPersonalCenterActivitySystemSettingBinding bind(@NonNull View rootView) {
        com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar = rootView.findViewById(R.id.title_bar);
        android.widget.LinearLayout layoutCancelAccount = rootView.findViewById(R.id.layout_cancel_account);
        // The root is cast to LinearLayout, so bind expects the root of this layout or another
        // LinearLayout with the same ids.
        return new QuecPersonalCenterActivitySystemSettingBinding((android.widget.LinearLayout) rootView, titleBar, layoutCancelAccount);
    }
}
