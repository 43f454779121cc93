/*
 * Inflates one verification row and binds its container, device icon and name, action and result
 * icons, and progress bar. inflate builds the tree, bind resolves each id under the root, and the
 * private constructor stores the results. bind also accepts an already inflated view, so a view
 * can be wrapped again without inflating it.
 */
package com.galrenex.business.smart.config.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.smart.config.R;

/** What the ViewBinding generator would write for quec_smart_config_item_verify.xml. */
public final class QuecSmartConfigItemVerifyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    /**
     * Looked up by id under the root, separately from rootView.
     */
    @NonNull
    public final LinearLayout itemContainer;
    @NonNull
    public final ImageView ivDeviceIcon;
    @NonNull
    public final TextView tvDeviceName;
    @NonNull
    public final ImageView ivAction;
    @NonNull
    public final ImageView ivResult;
    @NonNull
    public final ProgressBar loadingView;

    private QuecSmartConfigItemVerifyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemContainer, @NonNull ImageView ivDeviceIcon, @NonNull TextView tvDeviceName, @NonNull ImageView ivAction, @NonNull ImageView ivResult, @NonNull ProgressBar loadingView) {
        this.rootView = rootView;
        this.itemContainer = itemContainer;
        this.ivDeviceIcon = ivDeviceIcon;
        this.tvDeviceName = tvDeviceName;
        this.ivAction = ivAction;
        this.ivResult = ivResult;
        this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent and leaves the root detached for the caller to add.
     */
    @NonNull
    public static QuecSmartConfigItemVerifyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only shapes the root's layout params during inflation. Attaching happens through
     * addView when attachToParent is true, and then parent must not be null.
     */
    @NonNull
    public static QuecSmartConfigItemVerifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.quec_smart_config_item_verify, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSmartConfigItemVerifyBinding bind(@NonNull View rootView) {
        // Each findViewById searches the root's subtree once here, and the root itself must be a
        // LinearLayout for the cast to succeed.
        return new QuecSmartConfigItemVerifyBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.itemContainer),
                rootView.findViewById(R.id.ivDeviceIcon),
                rootView.findViewById(R.id.tvDeviceName),
                rootView.findViewById(R.id.ivAction),
                rootView.findViewById(R.id.ivResult),
                rootView.findViewById(R.id.loadingView));
    }
}
