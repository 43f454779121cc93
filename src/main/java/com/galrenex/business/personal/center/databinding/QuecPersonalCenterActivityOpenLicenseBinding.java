/*
 * Binds the open-license layout: a LinearLayout root holding a title bar and a TextView for the
 * license text. Callers use inflate, which loads the layout and then calls bind, or they call bind
 * on an already inflated root. bind resolves both children by id and builds the binding in one
 * step.
 */
package com.galrenex.business.personal.center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.personal.center.R;

/** View binding of layout quec_personal_center_activity_open_license. */
public final class QuecPersonalCenterActivityOpenLicenseBinding implements ViewBinding {

    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar;
    /**
     * The binding only stores this reference; whatever text it shows is set by the code that holds
     * the binding.
     */
    @NonNull
    public final android.widget.TextView tvLicense;

    private QuecPersonalCenterActivityOpenLicenseBinding(android.widget.LinearLayout rootView, com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar, android.widget.TextView tvLicense) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.tvLicense = tvLicense;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecPersonalCenterActivityOpenLicenseBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and false, so no addView runs and the root stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecPersonalCenterActivityOpenLicenseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed so the inflater returns the root itself; when attachToParent is true,
        // the root is added to parent afterwards.
        View root = inflater.inflate(R.layout.quec_personal_center_activity_open_license, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecPersonalCenterActivityOpenLicenseBinding bind(@NonNull View rootView) {
        com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar = rootView.findViewById(R.id.title_bar);
        android.widget.TextView tvLicense = rootView.findViewById(R.id.tv_license);
        // The cast to LinearLayout matches the field type of rootView and fails with
        // ClassCastException for any other root view.
        return new QuecPersonalCenterActivityOpenLicenseBinding((android.widget.LinearLayout) rootView, titleBar, tvLicense);
    }
}
