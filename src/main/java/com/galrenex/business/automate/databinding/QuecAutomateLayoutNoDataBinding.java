/*
 * Wraps the views of the empty-list layout so callers reach them as fields instead of looking them
 * up by id. Either inflate overload or bind on an existing view ends in the private constructor,
 * which looks up every field once from the root view. The binding keeps no other state, and
 * getRoot hands back the view it was built from.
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
 * Views of layout quec_automate_layout_no_data.
 */
public final class QuecAutomateLayoutNoDataBinding implements ViewBinding {
    private final android.view.View rootView;
    public final android.view.View container;
    public final android.view.View goCreate;
    public final android.widget.ImageView ivEmpty;
    public final android.widget.TextView tvTip;

    private QuecAutomateLayoutNoDataBinding(@NonNull View rootView) {
        this.rootView = (android.view.View) rootView;
        // Each lookup searches the whole tree under the root, so the ids only need to be unique
        // within this layout.
        container = rootView.findViewById(R.id.container);
        goCreate = rootView.findViewById(R.id.goCreate);
        ivEmpty = rootView.findViewById(R.id.ivEmpty);
        tvTip = rootView.findViewById(R.id.tvTip);
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecAutomateLayoutNoDataBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecAutomateLayoutNoDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent while attachToParent stays false lets the parent supply layout
        // params. The view is then attached by hand below, so bind always receives the layout's
        // own root.
        View root = inflater.inflate(R.layout.quec_automate_layout_no_data, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecAutomateLayoutNoDataBinding bind(@NonNull View rootView) {
        return new QuecAutomateLayoutNoDataBinding(rootView);
    }
}
