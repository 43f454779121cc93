/*
 * Holds typed references to the add-device screen's views, each looked up by id once so callers
 * don't have to search for them again. Both inflate overloads end in bind, which can also be
 * called directly on a view that is already inflated. bind fills each field from the root's
 * subtree, and getRoot returns the top LinearLayout for the caller to place, for example with
 * setContentView.
 */
package com.galrenex.business.smart.config.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.basic.ui.titlebar.QuecTitleBar;
import com.galrenex.business.smart.config.R;

/** What the ViewBinding generator would write for quec_smart_config_activity_device_add.xml. */
public final class QuecSmartConfigActivityDeviceAddBinding implements ViewBinding {
    /**
     * Private, so callers reach the root only through getRoot, as the ViewBinding interface
     * expects.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final QuecTitleBar titleBar;
    @NonNull
    public final TextView tvCodeLabel;
    @NonNull
    public final TextView tvCodeValue;
    @NonNull
    public final ImageView ivScan;
    @NonNull
    public final TextView tvNameLabel;
    @NonNull
    public final EditText etName;
    @NonNull
    public final Button btnConfirm;

    /**
     * Private, so instances come only from bind, which must pass the views in this same order.
     */
    private QuecSmartConfigActivityDeviceAddBinding(@NonNull LinearLayout rootView, @NonNull QuecTitleBar titleBar, @NonNull TextView tvCodeLabel, @NonNull TextView tvCodeValue, @NonNull ImageView ivScan, @NonNull TextView tvNameLabel, @NonNull EditText etName, @NonNull Button btnConfirm) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.tvCodeLabel = tvCodeLabel;
        this.tvCodeValue = tvCodeValue;
        this.ivScan = ivScan;
        this.tvNameLabel = tvNameLabel;
        this.etName = etName;
        this.btnConfirm = btnConfirm;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecSmartConfigActivityDeviceAddBinding inflate(@NonNull LayoutInflater inflater) {
        // The returned root is not attached anywhere, so the caller must place getRoot itself, for
        // example with setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecSmartConfigActivityDeviceAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, and attaching is done by hand below. That way the
        // same inflated view is returned either way, while a non-null parent still supplies the
        // layout params.
        View root = inflater.inflate(R.layout.quec_smart_config_activity_device_add, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or addView throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSmartConfigActivityDeviceAddBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout or this cast throws ClassCastException. Each
        // findViewById result is also cast to its constructor parameter type, so an id placed on a
        // different widget class fails here, for example a TextView under etName.
        return new QuecSmartConfigActivityDeviceAddBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.titleBar),
                rootView.findViewById(R.id.tvCodeLabel),
                rootView.findViewById(R.id.tvCodeValue),
                rootView.findViewById(R.id.ivScan),
                rootView.findViewById(R.id.tvNameLabel),
                rootView.findViewById(R.id.etName),
                rootView.findViewById(R.id.btnConfirm));
    }
}
