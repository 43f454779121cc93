/*
 * Holds typed references to the root LinearLayout and seven child views of
 * quec_wifi_switch_bluetooth_permission_dialog, found by id in the constructor.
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

/** What the ViewBinding generator would write for quec_wifi_switch_bluetooth_permission_dialog.xml. */
public final class QuecWifiSwitchBluetoothPermissionDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivBluetoothBackground;
    @NonNull
    public final ImageView ivSystemBluetooth;
    @NonNull
    public final TextView btnQuit;
    @NonNull
    public final LinearLayout btnGoSystemBluetooth;
    @NonNull
    public final LinearLayout btnGoAppBluetooth;
    @NonNull
    public final TextView tvSystemBluetoothStatus;
    @NonNull
    public final TextView tvAppBluetoothStatus;

    /**
     * The constructor does the id lookups itself, and only inflate calls it, so inflate is the one
     * way to get an instance.
     */
    private QuecWifiSwitchBluetoothPermissionDialogBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById results are stored unchecked, so an id absent from the layout leaves null
        // in a field marked NonNull.
        this.ivBluetoothBackground = rootView.findViewById(R.id.ivBluetoothBackground);
        this.ivSystemBluetooth = rootView.findViewById(R.id.ivSystemBluetooth);
        this.btnQuit = rootView.findViewById(R.id.btnQuit);
        this.btnGoSystemBluetooth = rootView.findViewById(R.id.btnGoSystemBluetooth);
        this.btnGoAppBluetooth = rootView.findViewById(R.id.btnGoAppBluetooth);
        this.tvSystemBluetoothStatus = rootView.findViewById(R.id.tvSystemBluetoothStatus);
        this.tvAppBluetoothStatus = rootView.findViewById(R.id.tvAppBluetoothStatus);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecWifiSwitchBluetoothPermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecWifiSwitchBluetoothPermissionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false and added to parent only when attachToParent is true, in
        // which case parent must be non-null.
        View root = inflater.inflate(R.layout.quec_wifi_switch_bluetooth_permission_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The layout's root must be a LinearLayout for this cast to hold.
        return new QuecWifiSwitchBluetoothPermissionDialogBinding((LinearLayout) root);
    }
}
