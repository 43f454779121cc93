/*
 * Inflates the toast result layout and binds its root and single text view. inflate passes the
 * root to bind, which resolves contentText by id once for the private constructor.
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

/** What the ViewBinding generator would write for quec_smart_config_toast_result.xml. */
public final class QuecSmartConfigToastResultBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView contentText;

    private QuecSmartConfigToastResultBinding(@NonNull LinearLayout rootView, @NonNull TextView contentText) {
        this.rootView = rootView;
        this.contentText = contentText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Leaves the root unattached, with no parent layout params.
     */
    @NonNull
    public static QuecSmartConfigToastResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Parent serves only to create the root's layout params. Attaching is left to addView, which
     * runs when attachToParent is true and then requires a non-null parent.
     */
    @NonNull
    public static QuecSmartConfigToastResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.quec_smart_config_toast_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSmartConfigToastResultBinding bind(@NonNull View rootView) {
        // A root other than a LinearLayout makes this cast throw ClassCastException.
        return new QuecSmartConfigToastResultBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.contentText));
    }
}
