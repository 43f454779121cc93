/*
 * Binds the views of the color action layout: a title bar sub-layout, a title, a cancel view and a
 * color picker. The title bar is wrapped in its own binding, so its confirm and close views are
 * reached through titleBar instead of being looked up here. All other views are resolved by id
 * once, in the constructor.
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
 * Views of layout quec_scene_item_color_action.
 */
public final class QuecSceneItemColorActionBinding implements ViewBinding {
    private final android.view.View rootView;
    public final QuecScenePopTitleBarBinding titleBar;
    public final android.widget.TextView titleText;
    public final android.view.View cancelButton;
    public final com.skydoves.colorpickerview.ColorPickerView colorPickerView;

    private QuecSceneItemColorActionBinding(@NonNull View rootView) {
        this.rootView = (android.view.View) rootView;
        // The titleBar view must exist, since its binding searches it for the confirm and close
        // views as soon as it is built.
        titleBar = QuecScenePopTitleBarBinding.bind(rootView.findViewById(R.id.titleBar));
        titleText = rootView.findViewById(R.id.titleText);
        cancelButton = rootView.findViewById(R.id.cancelButton);
        // ColorPickerView comes from the colorpickerview library; assigning the lookup casts it,
        // so a view of another type fails when the binding is built.
        colorPickerView = rootView.findViewById(R.id.colorPickerView);
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecSceneItemColorActionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecSceneItemColorActionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.quec_scene_item_color_action, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSceneItemColorActionBinding bind(@NonNull View rootView) {
        return new QuecSceneItemColorActionBinding(rootView);
    }
}
