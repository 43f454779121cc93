/*
 * Holds the views of the automation log screen: a toolbar, a clear button, a SmartRefreshLayout, a
 * RecyclerView and the included empty-state layout. inflate or bind leads to the private
 * constructor, which finds every view once by id under the root.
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
 * Views of layout quec_auto_log.
 */
public final class QuecAutoLogBinding implements ViewBinding {
    private final android.view.View rootView;
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final android.view.View clearButton;
    public final QuecAutomateLayoutEmptyBinding emptyLayout;
    public final com.scwang.smart.refresh.layout.SmartRefreshLayout smartRefresh;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    private QuecAutoLogBinding(@NonNull View rootView) {
        this.rootView = (android.view.View) rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
        clearButton = rootView.findViewById(R.id.clearButton);
        // The include is wrapped in its own QuecAutomateLayoutEmptyBinding, built from the view
        // with id emptyLayout, so its root comes from emptyLayout.getRoot().
        emptyLayout = QuecAutomateLayoutEmptyBinding.bind(rootView.findViewById(R.id.emptyLayout));
        smartRefresh = rootView.findViewById(R.id.smartRefresh);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecAutoLogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecAutoLogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so parent only supplies layout params; with attachToParent true the
        // root is added afterwards, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.quec_auto_log, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecAutoLogBinding bind(@NonNull View rootView) {
        return new QuecAutoLogBinding(rootView);
    }
}
