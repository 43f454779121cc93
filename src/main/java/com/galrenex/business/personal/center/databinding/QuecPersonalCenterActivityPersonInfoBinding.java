/*
 * Binds the person-info layout, exposing a title bar, an avatar ImageView and two TextViews for
 * nickname and account under a LinearLayout root. inflate loads the layout and forwards the root
 * to bind. bind looks up each view by id and calls the private constructor, which only stores the
 * references. Every path to an instance goes through bind, so lookup and wrapping stay in one
 * place.
 */
package com.galrenex.business.personal.center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.personal.center.R;

/** View binding of layout quec_personal_center_activity_person_info. */
public final class QuecPersonalCenterActivityPersonInfoBinding implements ViewBinding {

    @NonNull
    private final android.widget.LinearLayout rootView;
    /**
     * Each public field is final and assigned once in the constructor, so a binding always refers
     * to the views of the one root it was built from.
     */
    @NonNull
    public final com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar;
    @NonNull
    public final android.widget.ImageView ivHead;
    @NonNull
    public final android.widget.TextView tvNickname;
    @NonNull
    public final android.widget.TextView tvAccount;

    private QuecPersonalCenterActivityPersonInfoBinding(android.widget.LinearLayout rootView, com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar, android.widget.ImageView ivHead, android.widget.TextView tvNickname, android.widget.TextView tvAccount) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.ivHead = ivHead;
        this.tvNickname = tvNickname;
        this.tvAccount = tvAccount;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No-parent form: the root is created without container layout params and is not attached
     * anywhere.
     */
    @NonNull
    public static QuecPersonalCenterActivityPersonInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecPersonalCenterActivityPersonInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach, which keeps the return value as the layout root;
        // attachment happens only in the branch below and needs parent to be non-null.
        View root = inflater.inflate(R.layout.quec_personal_center_activity_person_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecPersonalCenterActivityPersonInfoBinding bind(@NonNull View rootView) {
        // The lookups are scoped to rootView, so ids such as tv_nickname that may appear in other
        // layouts resolve only to views under this root.
        com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar = rootView.findViewById(R.id.title_bar);
        android.widget.ImageView ivHead = rootView.findViewById(R.id.iv_head);
        android.widget.TextView tvNickname = rootView.findViewById(R.id.tv_nickname);
        android.widget.TextView tvAccount = rootView.findViewById(R.id.tv_account);
        return new QuecPersonalCenterActivityPersonInfoBinding((android.widget.LinearLayout) rootView, titleBar, ivHead, tvNickname, tvAccount);
    }
}
