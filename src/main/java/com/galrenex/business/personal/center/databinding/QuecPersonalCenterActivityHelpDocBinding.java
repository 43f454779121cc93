/*
 * Gives typed access to the help-document screen's title bar and three LinearLayout entries, with
 * a LinearLayout as root. The two inflate overloads load the layout and delegate to bind, which
 * resolves each view by id and passes them to the private constructor. bind also works on a root
 * that was inflated some other way. The references are final and set once, so each new inflation
 * of the layout needs a new binding.
 */
package com.galrenex.business.personal.center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.personal.center.R;

/** View binding of layout quec_personal_center_activity_help_doc. */
public final class QuecPersonalCenterActivityHelpDocBinding implements ViewBinding {

    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar;
    @NonNull
    public final android.widget.LinearLayout layoutAppHelper;
    /**
     * The three helper entries share one type, so swapping two of them in bind's constructor call
     * would still compile but would hand callers the wrong rows.
     */
    @NonNull
    public final android.widget.LinearLayout layoutFamilyHelper;
    @NonNull
    public final android.widget.LinearLayout layoutAutomationHelper;

    private QuecPersonalCenterActivityHelpDocBinding(android.widget.LinearLayout rootView, com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar, android.widget.LinearLayout layoutAppHelper, android.widget.LinearLayout layoutFamilyHelper, android.widget.LinearLayout layoutAutomationHelper) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.layoutAppHelper = layoutAppHelper;
        this.layoutFamilyHelper = layoutFamilyHelper;
        this.layoutAutomationHelper = layoutAutomationHelper;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    /**
     * For callers with no container: the result's root has no parent and no parent-derived layout
     * params.
     */
    @NonNull
    public static QuecPersonalCenterActivityHelpDocBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecPersonalCenterActivityHelpDocBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate returning the new root instead of parent; the addView below
        // attaches it only when the caller asks, and then needs a non-null parent.
        View root = inflater.inflate(R.layout.quec_personal_center_activity_help_doc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecPersonalCenterActivityHelpDocBinding bind(@NonNull View rootView) {
        com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar = rootView.findViewById(R.id.title_bar);
        android.widget.LinearLayout layoutAppHelper = rootView.findViewById(R.id.layout_app_helper);
        android.widget.LinearLayout layoutFamilyHelper = rootView.findViewById(R.id.layout_family_helper);
        android.widget.LinearLayout layoutAutomationHelper = rootView.findViewById(R.id.layout_automation_helper);
        // rootView is cast to LinearLayout here, so binding a root of any other type throws
        // ClassCastException.
        return new QuecPersonalCenterActivityHelpDocBinding((android.widget.LinearLayout) rootView, titleBar, layoutAppHelper, layoutFamilyHelper, layoutAutomationHelper);
    }
}
