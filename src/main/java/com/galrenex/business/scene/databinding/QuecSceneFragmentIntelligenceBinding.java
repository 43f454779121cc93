/*
 * Holds the views of this layout: a ViewPager2, the custom tab layout, the log and toolbar
 * background images, and the add button. The private constructor looks them all up by id from
 * whatever root bind receives, without casting the root.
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
 * Views of layout quec_scene_fragment_intelligence.
 */
public final class QuecSceneFragmentIntelligenceBinding implements ViewBinding {
    private final android.view.View rootView;
    public final androidx.viewpager2.widget.ViewPager2 viewPager;
    public final com.galrenex.business.scene.view.IntelligenceTabLayout tabLayout;
    public final android.widget.ImageView logIcon;
    public final android.widget.ImageView toolbarBg;
    public final android.view.View fabAdd;

    private QuecSceneFragmentIntelligenceBinding(@NonNull View rootView) {
        this.rootView = (android.view.View) rootView;
        // A missing id leaves its field null, as these fields carry no non-null annotation.
        viewPager = rootView.findViewById(R.id.viewPager);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        logIcon = rootView.findViewById(R.id.logIcon);
        toolbarBg = rootView.findViewById(R.id.toolbarBg);
        fabAdd = rootView.findViewById(R.id.fabAdd);
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecSceneFragmentIntelligenceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecSceneFragmentIntelligenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflated layout as the returned view, so bind sees its own root
        // rather than the parent; it is attached afterwards only when asked.
        View root = inflater.inflate(R.layout.quec_scene_fragment_intelligence, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSceneFragmentIntelligenceBinding bind(@NonNull View rootView) {
        return new QuecSceneFragmentIntelligenceBinding(rootView);
    }
}
