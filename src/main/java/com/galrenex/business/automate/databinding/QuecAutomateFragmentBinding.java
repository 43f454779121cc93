/*
 * Holds the views of the automation list fragment: a SwipeRecyclerView, a SmartRefreshLayout, a
 * QuecErrorView named loadingView, a contentView and the included no-data layout. inflate or bind
 * reaches the private constructor, which finds each view by id once under the root that getRoot
 * returns.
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
 * Views of layout quec_automate_fragment.
 */
public final class QuecAutomateFragmentBinding implements ViewBinding {
    private final android.view.View rootView;
    public final com.yanzhenjie.recyclerview.SwipeRecyclerView recyclerView;
    public final com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;
    public final com.galrenex.basic.ui.views.QuecErrorView loadingView;
    public final android.view.View contentView;
    public final QuecAutomateLayoutNoDataBinding layoutNoData;

    private QuecAutomateFragmentBinding(@NonNull View rootView) {
        this.rootView = (android.view.View) rootView;
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        loadingView = rootView.findViewById(R.id.loadingView);
        contentView = rootView.findViewById(R.id.contentView);
        // The include gets its own QuecAutomateLayoutNoDataBinding, bound to the view with id
        // layoutNoData.
        layoutNoData = QuecAutomateLayoutNoDataBinding.bind(rootView.findViewById(R.id.layoutNoData));
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecAutomateFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root's layout_ attributes give no layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecAutomateFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached; parent only supplies layout params, and the root is added to it
        // afterwards only when attachToParent is true.
        View root = inflater.inflate(R.layout.quec_automate_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecAutomateFragmentBinding bind(@NonNull View rootView) {
        return new QuecAutomateFragmentBinding(rootView);
    }
}
