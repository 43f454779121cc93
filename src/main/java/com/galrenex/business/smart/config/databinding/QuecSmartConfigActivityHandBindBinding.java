/*
 * Collects the hand-bind screen's title bar, list container, empty-state views, tip text and
 * action button into typed fields, each found by id once. Callers inflate through one of the
 * inflate overloads, or call bind on an existing tree, then show getRoot. The list and empty
 * containers are both plain LinearLayouts, so this class tells them apart only by id.
 */
package com.galrenex.business.smart.config.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.basic.ui.titlebar.QuecTitleBar;
import com.galrenex.business.smart.config.R;

/** What the ViewBinding generator would write for quec_smart_config_activity_hand_bind.xml. */
public final class QuecSmartConfigActivityHandBindBinding implements ViewBinding {
    /**
     * Exposed only via getRoot, as ViewBinding requires.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final QuecTitleBar titleBar;
    /**
     * listView and emptyLayout share the LinearLayout type, so swapping their arguments in bind
     * would compile yet bind each field to the other container.
     */
    @NonNull
    public final LinearLayout listView;
    @NonNull
    public final LinearLayout emptyLayout;
    @NonNull
    public final ImageView emptyImage;
    @NonNull
    public final TextView tipText;
    @NonNull
    public final Button actionButton;

    /**
     * The order here must track the order of the lookups in bind, since the arguments are
     * positional.
     */
    private QuecSmartConfigActivityHandBindBinding(@NonNull LinearLayout rootView, @NonNull QuecTitleBar titleBar, @NonNull LinearLayout listView, @NonNull LinearLayout emptyLayout, @NonNull ImageView emptyImage, @NonNull TextView tipText, @NonNull Button actionButton) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.listView = listView;
        this.emptyLayout = emptyLayout;
        this.emptyImage = emptyImage;
        this.tipText = tipText;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecSmartConfigActivityHandBindBinding inflate(@NonNull LayoutInflater inflater) {
        // The result has no parent; the caller attaches getRoot itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecSmartConfigActivityHandBindBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the attach step below is controlled only by
        // attachToParent.
        View root = inflater.inflate(R.layout.quec_smart_config_activity_hand_bind, parent, false);
        if (attachToParent) {
            // parent must not be null on this path, or addView throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSmartConfigActivityHandBindBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout and each id must sit on a view of its field's class, or
        // a cast here throws ClassCastException.
        return new QuecSmartConfigActivityHandBindBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.titleBar),
                rootView.findViewById(R.id.listView),
                rootView.findViewById(R.id.emptyLayout),
                rootView.findViewById(R.id.emptyImage),
                rootView.findViewById(R.id.tipText),
                rootView.findViewById(R.id.actionButton));
    }
}
