/*
 * Wraps the Matter search screen's title bar, loading image, tip text, result list and finish
 * button in typed fields that are looked up by id once. A caller inflates through one of the
 * inflate overloads, or calls bind on an existing tree, and then places getRoot on screen. Nothing
 * here reacts to the views; it only hands them over.
 */
package com.galrenex.business.smart.config.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.galrenex.basic.ui.titlebar.QuecTitleBar;
import com.galrenex.business.smart.config.R;

/** What the ViewBinding generator would write for quec_smart_config_activity_device_search_matter.xml. */
public final class QuecSmartConfigActivityDeviceSearchMatterBinding implements ViewBinding {
    /**
     * Private; getRoot is its only accessor, as ViewBinding requires.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final QuecTitleBar backView;
    @NonNull
    public final ImageView ivLoading;
    @NonNull
    public final TextView tvTip;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Button btnFinish;

    /**
     * The order of these parameters must match the order of the lookups in bind, since the
     * arguments are positional.
     */
    private QuecSmartConfigActivityDeviceSearchMatterBinding(@NonNull LinearLayout rootView, @NonNull QuecTitleBar backView, @NonNull ImageView ivLoading, @NonNull TextView tvTip, @NonNull RecyclerView recyclerView, @NonNull Button btnFinish) {
        this.rootView = rootView;
        this.backView = backView;
        this.ivLoading = ivLoading;
        this.tvTip = tvTip;
        this.recyclerView = recyclerView;
        this.btnFinish = btnFinish;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // This is the view that bind received, unchanged.
        return rootView;
    }

    @NonNull
    public static QuecSmartConfigActivityDeviceSearchMatterBinding inflate(@NonNull LayoutInflater inflater) {
        // The result has no parent; the caller adds getRoot to a window or container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecSmartConfigActivityDeviceSearchMatterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attachToRoot false gives the root its layout params
        // without adding it, so the caller's flag alone decides the attach step.
        View root = inflater.inflate(R.layout.quec_smart_config_activity_device_search_matter, parent, false);
        if (attachToParent) {
            // parent is nullable in general but must be non-null on this path, or addView throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSmartConfigActivityDeviceSearchMatterBinding bind(@NonNull View rootView) {
        // backView must be a QuecTitleBar and recyclerView a RecyclerView in the layout, or the
        // casts here throw ClassCastException; the root itself must be a LinearLayout.
        return new QuecSmartConfigActivityDeviceSearchMatterBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.backView),
                rootView.findViewById(R.id.ivLoading),
                rootView.findViewById(R.id.tvTip),
                rootView.findViewById(R.id.recyclerView),
                rootView.findViewById(R.id.btnFinish));
    }
}
