/*
 * Binds the device picker's empty-state layout, which holds only an image;
 * QuecSceneDeviceListFragmentBinding builds one over its emptyLayout view. The R class here
 * belongs to the device list module, so the ids resolve against that module's resources.
 */
package com.galrenex.business.scene.device.list.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.scene.device.list.R;

/**
 * Views of layout quec_scene_device_list_empty.
 */
public final class QuecSceneDeviceListEmptyBinding implements ViewBinding {
    private final android.view.View rootView;
    public final android.widget.ImageView emptyImage;

    private QuecSceneDeviceListEmptyBinding(@NonNull View rootView) {
        this.rootView = (android.view.View) rootView;
        // Null if the root has no emptyImage id; a view that is not an ImageView throws
        // ClassCastException when the binding is built.
        emptyImage = rootView.findViewById(R.id.emptyImage);
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecSceneDeviceListEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecSceneDeviceListEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attachment keeps the returned view the layout root, which bind then
        // wraps.
        View root = inflater.inflate(R.layout.quec_scene_device_list_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSceneDeviceListEmptyBinding bind(@NonNull View rootView) {
        return new QuecSceneDeviceListEmptyBinding(rootView);
    }
}
