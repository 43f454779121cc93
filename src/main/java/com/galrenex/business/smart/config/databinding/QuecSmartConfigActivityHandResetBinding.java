/*
 * Wraps the hand-reset screen's title bar, guidance text and next button in typed fields, each
 * found by id once. The inflate overloads build the tree and pass it to bind, which can also wrap
 * an existing tree; the caller then places getRoot.
 */
package com.galrenex.business.smart.config.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.basic.ui.titlebar.QuecTitleBar;
import com.galrenex.business.smart.config.R;

/** What the ViewBinding generator would write for quec_smart_config_activity_hand_reset.xml. */
public final class QuecSmartConfigActivityHandResetBinding implements ViewBinding {
    /**
     * Exposed only through getRoot, per ViewBinding.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final QuecTitleBar titleBar;
    @NonNull
    public final TextView tvGuidance;
    @NonNull
    public final Button btnNext;

    /**
     * Filled only by bind, in the same argument order.
     */
    private QuecSmartConfigActivityHandResetBinding(@NonNull LinearLayout rootView, @NonNull QuecTitleBar titleBar, @NonNull TextView tvGuidance, @NonNull Button btnNext) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.tvGuidance = tvGuidance;
        this.btnNext = btnNext;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecSmartConfigActivityHandResetBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is returned without a parent; the caller adds it, for example through
        // setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecSmartConfigActivityHandResetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The attach step is left to the check below, so the same view is returned either way.
        View root = inflater.inflate(R.layout.quec_smart_config_activity_hand_reset, parent, false);
        if (attachToParent) {
            // parent must not be null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSmartConfigActivityHandResetBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout, tvGuidance a TextView and btnNext a Button, or the
        // implicit casts throw ClassCastException.
        return new QuecSmartConfigActivityHandResetBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.titleBar),
                rootView.findViewById(R.id.tvGuidance),
                rootView.findViewById(R.id.btnNext));
    }
}
