/*
 * Gives the edit-device screen typed access to its title bar, device list and confirm button,
 * found by id once. The inflate overloads create the layout and end in bind, which also works on
 * an existing tree; getRoot returns the top LinearLayout to be placed on screen.
 */
package com.galrenex.business.smart.config.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.galrenex.basic.ui.titlebar.QuecTitleBar;
import com.galrenex.business.smart.config.R;

/** What the ViewBinding generator would write for quec_smart_config_activity_edit_device.xml. */
public final class QuecSmartConfigActivityEditDeviceBinding implements ViewBinding {
    /**
     * Reachable only through getRoot, per the ViewBinding contract.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final QuecTitleBar titleBar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Button confirmButton;

    /**
     * Filled only from bind, in the argument order bind uses.
     */
    private QuecSmartConfigActivityEditDeviceBinding(@NonNull LinearLayout rootView, @NonNull QuecTitleBar titleBar, @NonNull RecyclerView recyclerView, @NonNull Button confirmButton) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.recyclerView = recyclerView;
        this.confirmButton = confirmButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecSmartConfigActivityEditDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        // The result has no parent, so the caller adds getRoot wherever it belongs.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecSmartConfigActivityEditDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Adding to the parent is left to the check below, so the returned view is the same
        // whether or not it gets attached.
        View root = inflater.inflate(R.layout.quec_smart_config_activity_edit_device, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSmartConfigActivityEditDeviceBinding bind(@NonNull View rootView) {
        // A root that is not a LinearLayout, or an id on a view of another class, makes the
        // implicit casts here throw ClassCastException.
        return new QuecSmartConfigActivityEditDeviceBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.titleBar),
                rootView.findViewById(R.id.recyclerView),
                rootView.findViewById(R.id.confirmButton));
    }
}
