/*
 * Binds the scene log detail screen: a title bar, an error view, a content area holding a detail
 * block and a deleted-state block, the scene icon, name, time and result texts, and a list. The
 * deleted state reuses QuecSceneLayoutDeletedBinding, so its tip text is reached as
 * emptyLayout.tipText. All views are resolved once when bind runs, whether over an existing view
 * or one just inflated.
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
 * Views of layout quec_scene_log_detail.
 */
public final class QuecSceneLogDetailBinding implements ViewBinding {
    private final android.view.View rootView;
    public final com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar;
    public final com.galrenex.basic.ui.views.QuecErrorView errorView;
    public final android.view.View contentView;
    public final android.view.View detailLayout;
    /**
     * Bound with QuecSceneLayoutDeletedBinding, so this block exposes only a tip text.
     */
    public final QuecSceneLayoutDeletedBinding emptyLayout;
    public final android.widget.ImageView sceneIcon;
    public final android.widget.TextView sceneNameText;
    public final android.widget.TextView timeText;
    public final android.widget.TextView resultText;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    private QuecSceneLogDetailBinding(@NonNull View rootView) {
        this.rootView = (android.view.View) rootView;
        titleBar = rootView.findViewById(R.id.titleBar);
        errorView = rootView.findViewById(R.id.errorView);
        contentView = rootView.findViewById(R.id.contentView);
        detailLayout = rootView.findViewById(R.id.detailLayout);
        // A missing emptyLayout view would make the nested constructor call findViewById on null
        // and throw.
        emptyLayout = QuecSceneLayoutDeletedBinding.bind(rootView.findViewById(R.id.emptyLayout));
        sceneIcon = rootView.findViewById(R.id.sceneIcon);
        sceneNameText = rootView.findViewById(R.id.sceneNameText);
        timeText = rootView.findViewById(R.id.timeText);
        resultText = rootView.findViewById(R.id.resultText);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecSceneLogDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecSceneLogDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached, so the returned binding always wraps the layout root;
        // parent only supplies layout params here.
        View root = inflater.inflate(R.layout.quec_scene_log_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSceneLogDetailBinding bind(@NonNull View rootView) {
        return new QuecSceneLogDetailBinding(rootView);
    }
}
