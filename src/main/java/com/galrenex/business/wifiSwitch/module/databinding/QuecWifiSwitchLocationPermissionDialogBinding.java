/*
 * Holds typed references to the root LinearLayout and seven child views of
 * quec_wifi_switch_location_permission_dialog, each found by id when the binding is constructed.
 */
package com.galrenex.business.wifiSwitch.module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.wifiSwitch.module.R;

/** What the ViewBinding generator would write for quec_wifi_switch_location_permission_dialog.xml. */
public final class QuecWifiSwitchLocationPermissionDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivLocationBackground;
    @NonNull
    public final ImageView ivSystemLocation;
    @NonNull
    public final TextView btnQuit;
    @NonNull
    public final LinearLayout btnGoSystemLocation;
    @NonNull
    public final LinearLayout btnGoAppLocation;
    @NonNull
    public final TextView tvSystemLocationStatus;
    @NonNull
    public final TextView tvAppLocationStatus;

    /**
     * Lookups happen here rather than in a bind step, and only inflate calls this constructor, so
     * inflate is the one way to get an instance.
     */
    private QuecWifiSwitchLocationPermissionDialogBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Each findViewById result goes into its field unchecked; an id the layout lacks leaves
        // null behind a NonNull annotation.
        this.ivLocationBackground = rootView.findViewById(R.id.ivLocationBackground);
        this.ivSystemLocation = rootView.findViewById(R.id.ivSystemLocation);
        this.btnQuit = rootView.findViewById(R.id.btnQuit);
        this.btnGoSystemLocation = rootView.findViewById(R.id.btnGoSystemLocation);
        this.btnGoAppLocation = rootView.findViewById(R.id.btnGoAppLocation);
        this.tvSystemLocationStatus = rootView.findViewById(R.id.tvSystemLocationStatus);
        this.tvAppLocationStatus = rootView.findViewById(R.id.tvAppLocationStatus);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecWifiSwitchLocationPermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecWifiSwitchLocationPermissionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false and added to parent only when attachToParent is true, so a
        // true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.quec_wifi_switch_location_permission_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast holds only if the layout's root is a LinearLayout.
        return new QuecWifiSwitchLocationPermissionDialogBinding((LinearLayout) root);
    }
}
