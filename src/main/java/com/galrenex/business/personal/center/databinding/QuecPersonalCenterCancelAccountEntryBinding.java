/*
 * Binds the cancel-account entry layout, exposing a title bar, an attention-content TextView and a
 * continue button typed as TextView, under a LinearLayout root. Both inflate overloads end in
 * bind, which looks up the children by id and passes them with the root to the private
 * constructor. The binding holds references only and adds no behavior of its own.
 */
package com.galrenex.business.personal.center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.personal.center.R;

/** View binding of layout quec_personal_center_cancel_account_entry. */
public final class QuecPersonalCenterCancelAccountEntryBinding implements ViewBinding {

    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar;
    @NonNull
    public final android.widget.TextView tvAttentionContent;
    /**
     * Typed as TextView, so only TextView methods are available through this field without a cast.
     */
    @NonNull
    public final android.widget.TextView btnGoon;

    private QuecPersonalCenterCancelAccountEntryBinding(android.widget.LinearLayout rootView, com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar, android.widget.TextView tvAttentionContent, android.widget.TextView btnGoon) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.tvAttentionContent = tvAttentionContent;
        this.btnGoon = btnGoon;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecPersonalCenterCancelAccountEntryBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent and no attachment, so the caller must add the returned root to a
        // hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecPersonalCenterCancelAccountEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false gives the root layout params from parent without attaching it;
        // attachment is left to the branch below so inflate always returns the root.
        View root = inflater.inflate(R.layout.quec_personal_center_cancel_account_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecPersonalCenterCancelAccountEntryBinding bind(@NonNull View rootView) {
        com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar = rootView.findViewById(R.id.title_bar);
        android.widget.TextView tvAttentionContent = rootView.findViewById(R.id.tv_attention_content);
        android.widget.TextView btnGoon = rootView.findViewById(R.id.btn_goon);
        // The LinearLayout cast throws ClassCastException if bind is given a root of another type.
        return new QuecPersonalCenterCancelAccountEntryBinding((android.widget.LinearLayout) rootView, titleBar, tvAttentionContent, btnGoon);
    }
}
