/*
 * Inflates the network-config list row and binds its SSID text and three icons behind one object.
 * inflate delegates to bind, which finds each view by id and passes them to the private
 * constructor, so whoever holds this object never repeats the lookups.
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
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.smart.config.R;

/** What the ViewBinding generator would write for quec_smart_config_net_config_item.xml. */
public final class QuecSmartConfigNetConfigItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvSsid;
    @NonNull
    public final ImageView ivPhone;
    @NonNull
    public final ImageView ivKey;
    @NonNull
    public final ImageView ivSignal;

    private QuecSmartConfigNetConfigItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvSsid, @NonNull ImageView ivPhone, @NonNull ImageView ivKey, @NonNull ImageView ivSignal) {
        this.rootView = rootView;
        this.tvSsid = tvSsid;
        this.ivPhone = ivPhone;
        this.ivKey = ivKey;
        this.ivSignal = ivSignal;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Returns a detached root with no parent-based layout params.
     */
    @NonNull
    public static QuecSmartConfigNetConfigItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating against parent without attaching gives the root layout params for that parent. It
     * joins parent only through addView when attachToParent is true, which then needs parent to be
     * non-null.
     */
    @NonNull
    public static QuecSmartConfigNetConfigItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.quec_smart_config_net_config_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSmartConfigNetConfigItemBinding bind(@NonNull View rootView) {
        // The root is cast to LinearLayout, so the layout's root must be a LinearLayout or bind
        // throws.
        return new QuecSmartConfigNetConfigItemBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.tvSsid),
                rootView.findViewById(R.id.ivPhone),
                rootView.findViewById(R.id.ivKey),
                rootView.findViewById(R.id.ivSignal));
    }
}
