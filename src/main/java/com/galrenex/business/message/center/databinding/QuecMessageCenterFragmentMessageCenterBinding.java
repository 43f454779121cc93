/*
 * Holds typed references to the views of the message-centre layout: a LinearLayout root, three tab
 * TextViews and the FrameLayout that hosts a list. inflate inflates without attaching, adds the
 * root to the parent only when asked, then passes it to bind. bind looks up each child by id once.
 * All fields are final and are filled only through the private constructor.
 */
package com.galrenex.business.message.center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.message.center.R;

/** View binding of layout quec_message_center_fragment_message_center. */
public final class QuecMessageCenterFragmentMessageCenterBinding implements ViewBinding {

    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final android.widget.TextView tabDevice;
    @NonNull
    public final android.widget.TextView tabSmart;
    @NonNull
    public final android.widget.TextView tabSystem;
    /**
     * The container the tab fragments are added into.
     */
    @NonNull
    public final android.widget.FrameLayout messageContainer;

    private QuecMessageCenterFragmentMessageCenterBinding(android.widget.LinearLayout rootView, android.widget.TextView tabDevice, android.widget.TextView tabSmart, android.widget.TextView tabSystem, android.widget.FrameLayout messageContainer) {
        this.rootView = rootView;
        this.tabDevice = tabDevice;
        this.tabSmart = tabSmart;
        this.tabSystem = tabSystem;
        this.messageContainer = messageContainer;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecMessageCenterFragmentMessageCenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecMessageCenterFragmentMessageCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false so that the call returns the layout's own root rather than
        // the parent; attaching by hand afterwards keeps that root for bind.
        View root = inflater.inflate(R.layout.quec_message_center_fragment_message_center, parent, false);
        if (attachToParent) {
            // parent is marked nullable, but attachToParent true needs a non-null parent here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecMessageCenterFragmentMessageCenterBinding bind(@NonNull View rootView) {
        // Each id must be present under the given root, since findViewById returns null for a
        // missing one while the fields are marked NonNull.
        android.widget.TextView tabDevice = rootView.findViewById(R.id.tab_device);
        android.widget.TextView tabSmart = rootView.findViewById(R.id.tab_smart);
        android.widget.TextView tabSystem = rootView.findViewById(R.id.tab_system);
        android.widget.FrameLayout messageContainer = rootView.findViewById(R.id.message_container);
        // The cast requires the layout's root to be a LinearLayout; any other root throws
        // ClassCastException.
        return new QuecMessageCenterFragmentMessageCenterBinding((android.widget.LinearLayout) rootView, tabDevice, tabSmart, tabSystem, messageContainer);
    }
}
