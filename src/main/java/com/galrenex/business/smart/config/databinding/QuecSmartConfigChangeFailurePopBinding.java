/*
 * Inflates the change-failure pop layout and gathers its root and two text views into one object.
 * Either inflate overload ends in bind, which looks each child up by id once and hands the views
 * to the private constructor, so callers reach them through fields instead of repeated lookups.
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

/** What the ViewBinding generator would write for quec_smart_config_change_failure_pop.xml. */
public final class QuecSmartConfigChangeFailurePopBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvMessage;
    @NonNull
    public final TextView tvSure;

    private QuecSmartConfigChangeFailurePopBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMessage, @NonNull TextView tvSure) {
        this.rootView = rootView;
        this.tvMessage = tvMessage;
        this.tvSure = tvSure;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecSmartConfigChangeFailurePopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes parent to the inflater but with attach false, so the root gets layout params built
     * for that parent without being added. It is added only when attachToParent is true, and then
     * parent must be non-null.
     */
    @NonNull
    public static QuecSmartConfigChangeFailurePopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.quec_smart_config_change_failure_pop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSmartConfigChangeFailurePopBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        return new QuecSmartConfigChangeFailurePopBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.tvMessage),
                rootView.findViewById(R.id.tvSure));
    }
}
