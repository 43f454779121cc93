/*
 * Binds the bool or enum value popup layout: the shared title bar, a title, a cancel view and a
 * list of choices. Views are found by id once in the constructor and are reached afterwards
 * through the public final fields, with the title bar's buttons reached through the nested
 * titleBar binding.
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
 * Views of layout quec_scene_pop_bool.
 */
public final class QuecScenePopBoolBinding implements ViewBinding {
    private final android.view.View rootView;
    public final QuecScenePopTitleBarBinding titleBar;
    public final android.widget.TextView titleText;
    public final android.view.View cancelButton;
    /**
     * Null if the inflated layout has no recyclerView id; a view of another class fails the cast
     * when the binding is built.
     */
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    private QuecScenePopBoolBinding(@NonNull View rootView) {
        this.rootView = (android.view.View) rootView;
        titleBar = QuecScenePopTitleBarBinding.bind(rootView.findViewById(R.id.titleBar));
        titleText = rootView.findViewById(R.id.titleText);
        cancelButton = rootView.findViewById(R.id.cancelButton);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecScenePopBoolBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecScenePopBoolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Only the layout resource differs from the array popup binding; parent supplies layout
        // params, and attaching is done separately.
        View root = inflater.inflate(R.layout.quec_scene_pop_bool, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecScenePopBoolBinding bind(@NonNull View rootView) {
        return new QuecScenePopBoolBinding(rootView);
    }
}
