/*
 * Gathers the device-search screen's title bar, loading image, tip text, device list and three
 * buttons into one object, found by id a single time. The inflate overloads build the view tree
 * and pass it to bind, or bind can wrap a tree that is already inflated. The screen then reaches
 * every widget through these fields and gets the root from getRoot.
 */
package com.galrenex.business.smart.config.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.galrenex.basic.ui.titlebar.QuecTitleBar;
import com.galrenex.business.smart.config.R;

/** What the ViewBinding generator would write for quec_smart_config_activity_device_search.xml. */
public final class QuecSmartConfigActivityDeviceSearchBinding implements ViewBinding {
    /**
     * Exposed only through getRoot, which the ViewBinding interface requires.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final QuecTitleBar titleBar;
    @NonNull
    public final ImageView ivLoading;
    @NonNull
    public final TextView tvSearchTip;
    @NonNull
    public final RecyclerView rvDevices;
    @NonNull
    public final Button btnRetry;
    /**
     * btnRetry, btnAddAll and btnEdit share the Button type, so swapping two of their arguments in
     * bind would still compile but wire the wrong button.
     */
    @NonNull
    public final Button btnAddAll;
    @NonNull
    public final Button btnEdit;

    /**
     * Parameters are positional and must stay in step with the argument order in bind.
     */
    private QuecSmartConfigActivityDeviceSearchBinding(@NonNull LinearLayout rootView, @NonNull QuecTitleBar titleBar, @NonNull ImageView ivLoading, @NonNull TextView tvSearchTip, @NonNull RecyclerView rvDevices, @NonNull Button btnRetry, @NonNull Button btnAddAll, @NonNull Button btnEdit) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.ivLoading = ivLoading;
        this.tvSearchTip = tvSearchTip;
        this.rvDevices = rvDevices;
        this.btnRetry = btnRetry;
        this.btnAddAll = btnAddAll;
        this.btnEdit = btnEdit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same view that was passed to bind, so a binding made from an existing view
        // hands that view back.
        return rootView;
    }

    @NonNull
    public static QuecSmartConfigActivityDeviceSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout attributes are not applied against any
        // container until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecSmartConfigActivityDeviceSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so layout params can be built; adding it to the parent happens
        // below, only on request.
        View root = inflater.inflate(R.layout.quec_smart_config_activity_device_search, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws a NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSmartConfigActivityDeviceSearchBinding bind(@NonNull View rootView) {
        // The root has to be a LinearLayout, and rvDevices has to be a RecyclerView, or the
        // implicit casts here throw ClassCastException.
        return new QuecSmartConfigActivityDeviceSearchBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.titleBar),
                rootView.findViewById(R.id.ivLoading),
                rootView.findViewById(R.id.tvSearchTip),
                rootView.findViewById(R.id.rvDevices),
                rootView.findViewById(R.id.btnRetry),
                rootView.findViewById(R.id.btnAddAll),
                rootView.findViewById(R.id.btnEdit));
    }
}
