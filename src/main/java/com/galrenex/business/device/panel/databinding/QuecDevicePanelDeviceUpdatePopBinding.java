/*
 * Holds the views of the device update popup: texts for the plan and version and a pair of
 * buttons. bind takes a view the caller has already inflated and looks up each child by id once,
 * so later reads need no search.
 */
package com.galrenex.business.device.panel.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.device.panel.R;

/**
 * Binding of quec_device_panel_device_update_pop.
 */
public final class QuecDevicePanelDeviceUpdatePopBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView planLabel;
    @NonNull
    public final TextView planNameText;
    @NonNull
    public final TextView versionInfoText;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final Button cancelButton;

    private QuecDevicePanelDeviceUpdatePopBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Each id must exist below the root; findViewById gives null otherwise, which these
        // NonNull fields do not expect.
        planLabel = rootView.findViewById(R.id.planLabel);
        planNameText = rootView.findViewById(R.id.planNameText);
        versionInfoText = rootView.findViewById(R.id.versionInfoText);
        confirmButton = rootView.findViewById(R.id.confirmButton);
        cancelButton = rootView.findViewById(R.id.cancelButton);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecDevicePanelDeviceUpdatePopBinding bind(@NonNull View rootView) {
        // The cast needs the given view to be the popup's LinearLayout root; any other view type
        // throws ClassCastException.
        return new QuecDevicePanelDeviceUpdatePopBinding((LinearLayout) rootView);
    }
}
