/*
 * Holds typed references to the root LinearLayout and seven child views of
 * quec_device_wifi_list_activity; inflate creates the view tree and bind looks up each child by
 * id.
 */
package com.galrenex.business.wifiSwitch.module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.galrenex.basic.ui.titlebar.QuecTitleBar;
import com.galrenex.business.wifiSwitch.module.R;

/** What the ViewBinding generator would write for quec_device_wifi_list_activity.xml. */
public final class QuecDeviceWifiListActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final QuecTitleBar titleBar;
    @NonNull
    public final LinearLayout connectedLayout;
    @NonNull
    public final LinearLayout connectingLayout;
    @NonNull
    public final TextView wifiNameText;
    @NonNull
    public final ImageView signalView;
    @NonNull
    public final ProgressBar progressView;
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Only bind calls this, passing views it has already found.
     */
    private QuecDeviceWifiListActivityBinding(@NonNull LinearLayout rootView, @NonNull QuecTitleBar titleBar, @NonNull LinearLayout connectedLayout, @NonNull LinearLayout connectingLayout, @NonNull TextView wifiNameText, @NonNull ImageView signalView, @NonNull ProgressBar progressView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.connectedLayout = connectedLayout;
        this.connectingLayout = connectingLayout;
        this.wifiNameText = wifiNameText;
        this.signalView = signalView;
        this.progressView = progressView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the LinearLayout that bind received.
        return rootView;
    }

    @NonNull
    public static QuecDeviceWifiListActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecDeviceWifiListActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated with attach false; when attachToParent is true the root is added to
        // parent afterwards, so parent must then be non-null.
        View root = inflater.inflate(R.layout.quec_device_wifi_list_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecDeviceWifiListActivityBinding bind(@NonNull View rootView) {
        // The root is cast to LinearLayout and each child is looked up by id without a null check,
        // so the layout needs a LinearLayout root and all seven ids.
        return new QuecDeviceWifiListActivityBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.titleBar),
                rootView.findViewById(R.id.connectedLayout),
                rootView.findViewById(R.id.connectingLayout),
                rootView.findViewById(R.id.wifiNameText),
                rootView.findViewById(R.id.signalView),
                rootView.findViewById(R.id.progressView),
                rootView.findViewById(R.id.recyclerView));
    }
}
