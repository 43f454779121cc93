/*
 * Holds typed references to the message-list layout: a FrameLayout root, the mark-all-read button
 * and its text, the refresh wrapper, the swipeable RecyclerView, the included empty layout and the
 * error view. inflate inflates without attaching, adds the root to the parent only when asked, and
 * hands it to bind. bind resolves every child once and builds the nested empty binding. All fields
 * are final and set only by the private constructor.
 */
package com.galrenex.business.message.center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.message.center.R;

/** View binding of layout quec_message_center_fragment_message_list. */
public final class QuecMessageCenterFragmentMessageListBinding implements ViewBinding {

    @NonNull
    private final android.widget.FrameLayout rootView;
    @NonNull
    public final android.widget.LinearLayout markAllReadButton;
    @NonNull
    public final android.widget.TextView markAllReadText;
    /**
     * The pull-to-refresh wrapper around the list.
     */
    @NonNull
    public final com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;
    @NonNull
    public final com.yanzhenjie.recyclerview.SwipeRecyclerView recyclerView;
    /**
     * The empty state comes with its own binding, not a plain view, so its text is reached as
     * emptyLayout.emptyText.
     */
    @NonNull
    public final QuecMessageCenterLayoutEmptyBinding emptyLayout;
    /**
     * Typed as QuecErrorView although the field is named loadingView.
     */
    @NonNull
    public final com.galrenex.basic.ui.views.QuecErrorView loadingView;

    private QuecMessageCenterFragmentMessageListBinding(android.widget.FrameLayout rootView, android.widget.LinearLayout markAllReadButton, android.widget.TextView markAllReadText, com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout, com.yanzhenjie.recyclerview.SwipeRecyclerView recyclerView, QuecMessageCenterLayoutEmptyBinding emptyLayout, com.galrenex.basic.ui.views.QuecErrorView loadingView) {
        this.rootView = rootView;
        this.markAllReadButton = markAllReadButton;
        this.markAllReadText = markAllReadText;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.emptyLayout = emptyLayout;
        this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecMessageCenterFragmentMessageListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecMessageCenterFragmentMessageListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so that the call returns the layout root itself; the root is attached by
        // hand below when asked.
        View root = inflater.inflate(R.layout.quec_message_center_fragment_message_list, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent, despite the Nullable mark.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecMessageCenterFragmentMessageListBinding bind(@NonNull View rootView) {
        // Every id must exist under this root, since findViewById returns null for a missing one
        // while the fields are NonNull.
        android.widget.LinearLayout markAllReadButton = rootView.findViewById(R.id.mark_all_read_button);
        android.widget.TextView markAllReadText = rootView.findViewById(R.id.mark_all_read_text);
        com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout = rootView.findViewById(R.id.refresh_layout);
        com.yanzhenjie.recyclerview.SwipeRecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        // The included empty layout is bound through its own binding, from the view with id
        // empty_layout. That view must exist and be a LinearLayout, because the nested bind casts
        // it.
        QuecMessageCenterLayoutEmptyBinding emptyLayout = QuecMessageCenterLayoutEmptyBinding.bind(rootView.findViewById(R.id.empty_layout));
        com.galrenex.basic.ui.views.QuecErrorView loadingView = rootView.findViewById(R.id.loading_view);
        // The cast requires the layout's root to be a FrameLayout; any other root throws
        // ClassCastException.
        return new QuecMessageCenterFragmentMessageListBinding((android.widget.FrameLayout) rootView, markAllReadButton, markAllReadText, refreshLayout, recyclerView, emptyLayout, loadingView);
    }
}
