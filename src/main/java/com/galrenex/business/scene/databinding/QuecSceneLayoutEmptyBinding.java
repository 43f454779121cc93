/*
 * Binds the empty-state layout's image, tip text and add-scene view; the scene fragment binding
 * nests it as emptyLayout by calling bind on an included view. Views are resolved once, so callers
 * show, hide or fill them through these fields without further lookups.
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
 * Views of layout quec_scene_layout_empty.
 */
public final class QuecSceneLayoutEmptyBinding implements ViewBinding {
    private final android.view.View rootView;
    public final android.widget.ImageView ivEmpty;
    public final android.widget.TextView tvEmptyTip;
    /**
     * Typed only as View, so a click listener can be set on it but no text or image API is
     * exposed.
     */
    public final android.view.View btnAddScene;

    private QuecSceneLayoutEmptyBinding(@NonNull View rootView) {
        this.rootView = (android.view.View) rootView;
        ivEmpty = rootView.findViewById(R.id.ivEmpty);
        tvEmptyTip = rootView.findViewById(R.id.tvEmptyTip);
        btnAddScene = rootView.findViewById(R.id.btnAddScene);
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecSceneLayoutEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecSceneLayoutEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With a null parent the root gets no layout params from a parent and is returned
        // unattached.
        View root = inflater.inflate(R.layout.quec_scene_layout_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSceneLayoutEmptyBinding bind(@NonNull View rootView) {
        return new QuecSceneLayoutEmptyBinding(rootView);
    }
}
