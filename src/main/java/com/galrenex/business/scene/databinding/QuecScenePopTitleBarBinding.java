/*
 * Binds the popup title bar's confirm and close views. The array, bool and color action popup
 * bindings each build one of these over their included titleBar view, so all three popups share
 * this layout's ids.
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
 * Views of layout quec_scene_pop_title_bar.
 */
public final class QuecScenePopTitleBarBinding implements ViewBinding {
    private final android.view.View rootView;
    /**
     * A TextView, so its label can be changed; closeButton is a plain View and exposes no text
     * API.
     */
    public final android.widget.TextView confirmButton;
    public final android.view.View closeButton;

    private QuecScenePopTitleBarBinding(@NonNull View rootView) {
        this.rootView = (android.view.View) rootView;
        confirmButton = rootView.findViewById(R.id.confirmButton);
        closeButton = rootView.findViewById(R.id.closeButton);
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecScenePopTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecScenePopTitleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent bindings skip this inflate and call bind directly on their included view.
        View root = inflater.inflate(R.layout.quec_scene_pop_title_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecScenePopTitleBarBinding bind(@NonNull View rootView) {
        return new QuecScenePopTitleBarBinding(rootView);
    }
}
