/*
 * Holds typed references to the empty-state layout: its LinearLayout root and the single text
 * view. The list binding builds it through bind from an included view. inflate can also build it
 * standalone, inflating without attaching and adding the root to the parent only when asked.
 */
package com.galrenex.business.message.center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.message.center.R;

/** View binding of layout quec_message_center_layout_empty. */
public final class QuecMessageCenterLayoutEmptyBinding implements ViewBinding {

    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final android.widget.TextView emptyText;

    private QuecMessageCenterLayoutEmptyBinding(android.widget.LinearLayout rootView, android.widget.TextView emptyText) {
        this.rootView = rootView;
        this.emptyText = emptyText;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecMessageCenterLayoutEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecMessageCenterLayoutEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so that the call returns the layout's own root; when asked, the root is
        // added to the parent by hand below.
        View root = inflater.inflate(R.layout.quec_message_center_layout_empty, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecMessageCenterLayoutEmptyBinding bind(@NonNull View rootView) {
        // empty_text must be present under this root, or the NonNull field ends up holding null.
        android.widget.TextView emptyText = rootView.findViewById(R.id.empty_text);
        // The cast requires the given root to be a LinearLayout, whether it came from inflate or
        // from the included view.
        return new QuecMessageCenterLayoutEmptyBinding((android.widget.LinearLayout) rootView, emptyText);
    }
}
