/*
 * Gives the network-config screen typed access to its title bar, content container, current Wi-Fi
 * row, refresh controls, Wi-Fi list and loading image, each found by id once. A caller creates the
 * tree through one of the inflate overloads, or calls bind on one it has, then shows getRoot. Four
 * of the views are ImageViews and three are TextViews, so the class tells them apart only by id
 * and argument position.
 */
package com.galrenex.business.smart.config.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.galrenex.basic.ui.titlebar.QuecTitleBar;
import com.galrenex.business.smart.config.R;

/** What the ViewBinding generator would write for quec_smart_config_activity_net_config.xml. */
public final class QuecSmartConfigActivityNetConfigBinding implements ViewBinding {
    /**
     * Private, and reached only through getRoot as the ViewBinding interface requires.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final QuecTitleBar titleBar;
    @NonNull
    public final LinearLayout contentLayout;
    /**
     * currentWifiLabel, tvSsid and tvRefresh are TextViews, and contentLayout and currentWifiItem
     * are LinearLayouts, so the same positional care applies to them.
     */
    @NonNull
    public final TextView currentWifiLabel;
    @NonNull
    public final LinearLayout currentWifiItem;
    @NonNull
    public final TextView tvSsid;
    /**
     * ivSignal, ivRefresh, ivRefreshing and ivLoading are all ImageViews; swapping two of them in
     * bind would compile yet point each field at the other image.
     */
    @NonNull
    public final ImageView ivSignal;
    @NonNull
    public final TextView tvRefresh;
    @NonNull
    public final ImageView ivRefresh;
    @NonNull
    public final ImageView ivRefreshing;
    @NonNull
    public final RecyclerView rvWifi;
    @NonNull
    public final ImageView ivLoading;

    /**
     * The parameter order must match the order of the lookups in bind, since the arguments are
     * matched only by position.
     */
    private QuecSmartConfigActivityNetConfigBinding(@NonNull LinearLayout rootView, @NonNull QuecTitleBar titleBar, @NonNull LinearLayout contentLayout, @NonNull TextView currentWifiLabel, @NonNull LinearLayout currentWifiItem, @NonNull TextView tvSsid, @NonNull ImageView ivSignal, @NonNull TextView tvRefresh, @NonNull ImageView ivRefresh, @NonNull ImageView ivRefreshing, @NonNull RecyclerView rvWifi, @NonNull ImageView ivLoading) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.contentLayout = contentLayout;
        this.currentWifiLabel = currentWifiLabel;
        this.currentWifiItem = currentWifiItem;
        this.tvSsid = tvSsid;
        this.ivSignal = ivSignal;
        this.tvRefresh = tvRefresh;
        this.ivRefresh = ivRefresh;
        this.ivRefreshing = ivRefreshing;
        this.rvWifi = rvWifi;
        this.ivLoading = ivLoading;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same view that bind received.
        return rootView;
    }

    @NonNull
    public static QuecSmartConfigActivityNetConfigBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the caller must add getRoot to a window or container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecSmartConfigActivityNetConfigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent, when given, supplies layout params only; attaching is decided below.
        View root = inflater.inflate(R.layout.quec_smart_config_activity_net_config, parent, false);
        if (attachToParent) {
            // A null parent on this path makes addView throw a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSmartConfigActivityNetConfigBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout and rvWifi a RecyclerView in the layout, and each other
        // id must be on a view of its field's class, or a cast here throws ClassCastException.
        return new QuecSmartConfigActivityNetConfigBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.titleBar),
                rootView.findViewById(R.id.contentLayout),
                rootView.findViewById(R.id.currentWifiLabel),
                rootView.findViewById(R.id.currentWifiItem),
                rootView.findViewById(R.id.tvSsid),
                rootView.findViewById(R.id.ivSignal),
                rootView.findViewById(R.id.tvRefresh),
                rootView.findViewById(R.id.ivRefresh),
                rootView.findViewById(R.id.ivRefreshing),
                rootView.findViewById(R.id.rvWifi),
                rootView.findViewById(R.id.ivLoading));
    }
}
