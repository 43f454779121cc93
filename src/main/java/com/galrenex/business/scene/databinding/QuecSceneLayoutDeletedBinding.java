/*
 * Binds the single tip text of the deleted-state layout, which QuecSceneLogDetailBinding embeds as
 * its emptyLayout. Binding over a view reuses that view as the root, while inflate creates a
 * detached root first.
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
 * Views of layout quec_scene_layout_deleted.
 */
public final class QuecSceneLayoutDeletedBinding implements ViewBinding {
    private final android.view.View rootView;
    public final android.widget.TextView tipText;

    private QuecSceneLayoutDeletedBinding(@NonNull View rootView) {
        this.rootView = (android.view.View) rootView;
        // findViewById searches the root and its descendants, and returns null when no view has
        // this id.
        tipText = rootView.findViewById(R.id.tipText);
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecSceneLayoutDeletedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecSceneLayoutDeletedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false and adding the view afterwards makes the value inflate returns the new
        // root itself rather than the parent.
        View root = inflater.inflate(R.layout.quec_scene_layout_deleted, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSceneLayoutDeletedBinding bind(@NonNull View rootView) {
        return new QuecSceneLayoutDeletedBinding(rootView);
    }
}
