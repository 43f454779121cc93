/*
 * Binds the scene log screen: a toolbar, a clear view, an empty-state layout, and a refresh layout
 * around a list. The empty state is bound with QuecAutomateLayoutEmptyBinding from the automate
 * module rather than this module's own empty binding, so its child views come from that class. The
 * remaining views are resolved by id in the constructor.
 */
package com.galrenex.business.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.automate.databinding.QuecAutomateLayoutEmptyBinding;
import com.galrenex.business.scene.R;

/**
 * Views of layout quec_scene_log.
 */
public final class QuecSceneLogBinding implements ViewBinding {
    private final android.view.View rootView;
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final android.view.View clearButton;
    public final QuecAutomateLayoutEmptyBinding emptyLayout;
    public final com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    private QuecSceneLogBinding(@NonNull View rootView) {
        this.rootView = (android.view.View) rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
        clearButton = rootView.findViewById(R.id.clearButton);
        // The emptyLayout view must be present, because the automate binding is built over it at
        // once.
        emptyLayout = QuecAutomateLayoutEmptyBinding.bind(rootView.findViewById(R.id.emptyLayout));
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecSceneLogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecSceneLogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached and then calling addView returns the layout root in both cases,
        // whereas inflating with attachment on would return the parent.
        View root = inflater.inflate(R.layout.quec_scene_log, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSceneLogBinding bind(@NonNull View rootView) {
        return new QuecSceneLogBinding(rootView);
    }
}
