/*
 * Holds typed references to the views of the about-us layout, so callers need no lookups of their
 * own. inflate creates the layout, optionally adds it to a parent, and hands the root to bind.
 * bind finds each view by id and passes them all to the private constructor. The root is exposed
 * through getRoot as a LinearLayout.
 */
package com.galrenex.business.personal.center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.personal.center.R;

/** View binding of layout quec_personal_center_about_us. */
public final class QuecPersonalCenterAboutUsBinding implements ViewBinding {

    /**
     * The inflated layout's root, cast to LinearLayout in bind; getRoot returns it.
     */
    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar;
    @NonNull
    public final android.widget.TextView tvVersion;
    @NonNull
    public final android.widget.TextView tvCompany;
    @NonNull
    public final android.widget.TextView tvContactUs;
    @NonNull
    public final android.widget.TextView tvTelPhone;
    @NonNull
    public final android.widget.LinearLayout websiteEntry;
    @NonNull
    public final android.widget.LinearLayout uploadLog;
    @NonNull
    public final android.widget.LinearLayout openPageItem;
    @NonNull
    public final android.widget.LinearLayout openLicense;
    @NonNull
    public final android.widget.TextView tvFilingNumber;

    /**
     * Only bind calls this, so every binding comes from one lookup pass over a single root.
     */
    private QuecPersonalCenterAboutUsBinding(android.widget.LinearLayout rootView, com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar, android.widget.TextView tvVersion, android.widget.TextView tvCompany, android.widget.TextView tvContactUs, android.widget.TextView tvTelPhone, android.widget.LinearLayout websiteEntry, android.widget.LinearLayout uploadLog, android.widget.LinearLayout openPageItem, android.widget.LinearLayout openLicense, android.widget.TextView tvFilingNumber) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.tvVersion = tvVersion;
        this.tvCompany = tvCompany;
        this.tvContactUs = tvContactUs;
        this.tvTelPhone = tvTelPhone;
        this.websiteEntry = websiteEntry;
        this.uploadLog = uploadLog;
        this.openPageItem = openPageItem;
        this.openLicense = openLicense;
        this.tvFilingNumber = tvFilingNumber;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecPersonalCenterAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root's layout attributes are not resolved against any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecPersonalCenterAboutUsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is never attached during inflation; when attachToParent is true it is added
        // afterwards with addView, so parent must be non-null in that case.
        View root = inflater.inflate(R.layout.quec_personal_center_about_us, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecPersonalCenterAboutUsBinding bind(@NonNull View rootView) {
        // Each id is looked up under rootView, for example R.id.title_bar fills titleBar; each id
        // is the snake_case form of its field's name.
        com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar = rootView.findViewById(R.id.title_bar);
        android.widget.TextView tvVersion = rootView.findViewById(R.id.tv_version);
        android.widget.TextView tvCompany = rootView.findViewById(R.id.tv_company);
        android.widget.TextView tvContactUs = rootView.findViewById(R.id.tv_contact_us);
        android.widget.TextView tvTelPhone = rootView.findViewById(R.id.tv_tel_phone);
        android.widget.LinearLayout websiteEntry = rootView.findViewById(R.id.website_entry);
        android.widget.LinearLayout uploadLog = rootView.findViewById(R.id.upload_log);
        android.widget.LinearLayout openPageItem = rootView.findViewById(R.id.open_page_item);
        android.widget.LinearLayout openLicense = rootView.findViewById(R.id.open_license);
        android.widget.TextView tvFilingNumber = rootView.findViewById(R.id.tv_filing_number);
        // The cast needs the layout's root element to be a LinearLayout; any other root type
        // throws ClassCastException.
        return new QuecPersonalCenterAboutUsBinding((android.widget.LinearLayout) rootView, titleBar, tvVersion, tvCompany, tvContactUs, tvTelPhone, websiteEntry, uploadLog, openPageItem, openLicense, tvFilingNumber);
    }
}
