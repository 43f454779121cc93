/*
 * Inflates the verify result layout and binds its root and tvResult text view. inflate hands the
 * root to bind, which finds tvResult by id once for the private constructor.
 */
package com.galrenex.business.smart.config.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.smart.config.R;

/** What the ViewBinding generator would write for quec_smart_config_verify_result.xml. */
public final class QuecSmartConfigVerifyResultBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvResult;

    private QuecSmartConfigVerifyResultBinding(@NonNull LinearLayout rootView, @NonNull TextView tvResult) {
        this.rootView = rootView;
        this.tvResult = tvResult;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Returns the root detached and without parent-based layout params.
     */
    @NonNull
    public static QuecSmartConfigVerifyResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Layout params come from parent during inflation, while attaching waits for addView. That
     * runs only when attachToParent is true, so a true flag needs a real parent.
     */
    @NonNull
    public static QuecSmartConfigVerifyResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.quec_smart_config_verify_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSmartConfigVerifyResultBinding bind(@NonNull View rootView) {
        // Fails with ClassCastException unless the layout's root is a LinearLayout.
        return new QuecSmartConfigVerifyResultBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.tvResult));
    }
}
