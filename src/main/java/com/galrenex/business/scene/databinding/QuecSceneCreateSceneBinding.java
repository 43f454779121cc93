/*
 * Holds the views of the scene creation layout: the toolbar, the name and icon rows, the device
 * list, and the delete, save, execute and common controls. bind and both inflate overloads end in
 * the private constructor, which looks every view up by id itself.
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
 * Views of layout quec_scene_create_scene.
 */
public final class QuecSceneCreateSceneBinding implements ViewBinding {
    /**
     * Kept as a plain View, so unlike a binding that casts its root, any root layout type is
     * accepted.
     */
    private final android.view.View rootView;
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final android.widget.TextView sceneNameText;
    public final android.widget.ImageView sceneIcon;
    /**
     * Several fields are typed as plain View, so using them as anything more specific needs a cast
     * by the caller.
     */
    public final android.view.View nameLayout;
    public final android.view.View iconLayout;
    public final android.view.View deviceHeader;
    public final android.view.View addDeviceLayout;
    public final android.widget.ImageView addDeviceIcon;
    public final com.yanzhenjie.recyclerview.SwipeRecyclerView deviceRecyclerView;
    public final android.view.View deleteButton;
    public final android.view.View saveButton;
    public final android.view.View executeButton;
    public final android.view.View commonSwitch;
    public final android.widget.TextView commonText;

    private QuecSceneCreateSceneBinding(@NonNull View rootView) {
        this.rootView = (android.view.View) rootView;
        // Each lookup takes its type from the field it is assigned to; an id missing from the
        // layout leaves that field null, and a view of a different class throws ClassCastException
        // here.
        toolbar = rootView.findViewById(R.id.toolbar);
        sceneNameText = rootView.findViewById(R.id.sceneNameText);
        sceneIcon = rootView.findViewById(R.id.sceneIcon);
        nameLayout = rootView.findViewById(R.id.nameLayout);
        iconLayout = rootView.findViewById(R.id.iconLayout);
        deviceHeader = rootView.findViewById(R.id.deviceHeader);
        addDeviceLayout = rootView.findViewById(R.id.addDeviceLayout);
        addDeviceIcon = rootView.findViewById(R.id.addDeviceIcon);
        deviceRecyclerView = rootView.findViewById(R.id.deviceRecyclerView);
        deleteButton = rootView.findViewById(R.id.deleteButton);
        saveButton = rootView.findViewById(R.id.saveButton);
        executeButton = rootView.findViewById(R.id.executeButton);
        commonSwitch = rootView.findViewById(R.id.commonSwitch);
        commonText = rootView.findViewById(R.id.commonText);
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecSceneCreateSceneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecSceneCreateSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the returned view is the layout root, then added to the parent by
        // hand when attachToParent is true.
        View root = inflater.inflate(R.layout.quec_scene_create_scene, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSceneCreateSceneBinding bind(@NonNull View rootView) {
        return new QuecSceneCreateSceneBinding(rootView);
    }
}
