/*
 * Holds typed references to the views of the scene fragment layout, resolved by id once when a
 * binding is built. Both inflate methods end in bind, which runs the constructor lookups, so a
 * binding over an existing view and one over a freshly inflated layout are built the same way. The
 * nested empty-state layout gets its own binding, built over the view with id emptyLayout.
 */
package com.galrenex.business.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.scene.R;

/**
 * Views of layout quec_scene_fragment_scene.
 */
public final class QuecSceneFragmentSceneBinding implements ViewBinding {
    private final android.view.View rootView;
    public final com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;
    public final com.galrenex.basic.ui.views.QuecErrorView errorView;
    public final android.view.View contentLayout;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final QuecSceneLayoutEmptyBinding emptyLayout;

    private QuecSceneFragmentSceneBinding(@NonNull View rootView) {
        this.rootView = (android.view.View) rootView;
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        errorView = rootView.findViewById(R.id.errorView);
        contentLayout = rootView.findViewById(R.id.contentLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // The layout must contain a view with id emptyLayout, because the nested binding looks up
        // its children on that view straight away.
        emptyLayout = QuecSceneLayoutEmptyBinding.bind(rootView.findViewById(R.id.emptyLayout));
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecSceneFragmentSceneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecSceneFragmentSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachment off still lets parent supply layout params; attaching is done
        // by hand below, so a true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.quec_scene_fragment_scene, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSceneFragmentSceneBinding bind(@NonNull View rootView) {
        return new QuecSceneFragmentSceneBinding(rootView);
    }
}
