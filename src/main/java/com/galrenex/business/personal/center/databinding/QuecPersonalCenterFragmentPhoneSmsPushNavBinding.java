/*
 * Binds the phone and SMS push navigation layout under a LinearLayout root, with no title bar. It
 * exposes two sets of items: an SMS and a call item, each made of a FrameLayout, a background
 * ImageView and a title TextView, followed by a LinearLayout container and a "Short" set with the
 * same three-view shape for SMS and call. inflate loads the layout and calls bind, which resolves
 * all 13 child views by id and passes them to the private constructor in the same order as the
 * fields. Keeping the two sets apart in that order matters, since matching views in each set share
 * a type.
 */
package com.galrenex.business.personal.center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.personal.center.R;

/** View binding of layout quec_personal_center_fragment_phone_sms_push_nav. */
public final class QuecPersonalCenterFragmentPhoneSmsPushNavBinding implements ViewBinding {

    @NonNull
    private final android.widget.LinearLayout rootView;
    /**
     * First set: the SMS item, its background image and its title, followed by the same trio for
     * the call item.
     */
    @NonNull
    public final android.widget.FrameLayout smsItem;
    @NonNull
    public final android.widget.ImageView ivBgSms;
    @NonNull
    public final android.widget.TextView smsTitle;
    @NonNull
    public final android.widget.FrameLayout callItem;
    @NonNull
    public final android.widget.ImageView ivBgPhone;
    @NonNull
    public final android.widget.TextView callTitle;
    /**
     * Declared between the two sets; the Short fields that follow use the same FrameLayout,
     * ImageView, TextView pattern as the first set.
     */
    @NonNull
    public final android.widget.LinearLayout containerSmsCallPush;
    @NonNull
    public final android.widget.FrameLayout smsItemShort;
    @NonNull
    public final android.widget.ImageView ivBgSmsShort;
    @NonNull
    public final android.widget.TextView smsTitleShort;
    @NonNull
    public final android.widget.FrameLayout callItemShort;
    @NonNull
    public final android.widget.ImageView ivBgPhoneShort;
    @NonNull
    public final android.widget.TextView callTitleShort;

    /**
     * Parameter order must match bind's argument list. Because the full and Short sets have
     * identical types, passing, for example, smsItemShort where smsItem is expected compiles but
     * wires the wrong view.
     */
    private QuecPersonalCenterFragmentPhoneSmsPushNavBinding(android.widget.LinearLayout rootView, android.widget.FrameLayout smsItem, android.widget.ImageView ivBgSms, android.widget.TextView smsTitle, android.widget.FrameLayout callItem, android.widget.ImageView ivBgPhone, android.widget.TextView callTitle, android.widget.LinearLayout containerSmsCallPush, android.widget.FrameLayout smsItemShort, android.widget.ImageView ivBgSmsShort, android.widget.TextView smsTitleShort, android.widget.FrameLayout callItemShort, android.widget.ImageView ivBgPhoneShort, android.widget.TextView callTitleShort) {
        this.rootView = rootView;
        this.smsItem = smsItem;
        this.ivBgSms = ivBgSms;
        this.smsTitle = smsTitle;
        this.callItem = callItem;
        this.ivBgPhone = ivBgPhone;
        this.callTitle = callTitle;
        this.containerSmsCallPush = containerSmsCallPush;
        this.smsItemShort = smsItemShort;
        this.ivBgSmsShort = ivBgSmsShort;
        this.smsTitleShort = smsTitleShort;
        this.callItemShort = callItemShort;
        this.ivBgPhoneShort = ivBgPhoneShort;
        this.callTitleShort = callTitleShort;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecPersonalCenterFragmentPhoneSmsPushNavBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attachment, the root comes back detached and without container
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecPersonalCenterFragmentPhoneSmsPushNavBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the return value as the layout root; the addView below runs only
        // when attachToParent is true and then needs a non-null parent.
        View root = inflater.inflate(R.layout.quec_personal_center_fragment_phone_sms_push_nav, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecPersonalCenterFragmentPhoneSmsPushNavBinding bind(@NonNull View rootView) {
        // Lookups search rootView and its descendants, so each id resolves within this layout
        // only.
        android.widget.FrameLayout smsItem = rootView.findViewById(R.id.sms_item);
        android.widget.ImageView ivBgSms = rootView.findViewById(R.id.iv_bg_sms);
        android.widget.TextView smsTitle = rootView.findViewById(R.id.sms_title);
        android.widget.FrameLayout callItem = rootView.findViewById(R.id.call_item);
        android.widget.ImageView ivBgPhone = rootView.findViewById(R.id.iv_bg_phone);
        android.widget.TextView callTitle = rootView.findViewById(R.id.call_title);
        android.widget.LinearLayout containerSmsCallPush = rootView.findViewById(R.id.container_sms_call_push);
        // The Short lookups mirror the first set id for id, each with a _short suffix.
        android.widget.FrameLayout smsItemShort = rootView.findViewById(R.id.sms_item_short);
        android.widget.ImageView ivBgSmsShort = rootView.findViewById(R.id.iv_bg_sms_short);
        android.widget.TextView smsTitleShort = rootView.findViewById(R.id.sms_title_short);
        android.widget.FrameLayout callItemShort = rootView.findViewById(R.id.call_item_short);
        android.widget.ImageView ivBgPhoneShort = rootView.findViewById(R.id.iv_bg_phone_short);
        android.widget.TextView callTitleShort = rootView.findViewById(R.id.call_title_short);
        // The root is cast to LinearLayout and throws ClassCastException for any other view type.
        return new QuecPersonalCenterFragmentPhoneSmsPushNavBinding((android.widget.LinearLayout) rootView, smsItem, ivBgSms, smsTitle, callItem, ivBgPhone, callTitle, containerSmsCallPush, smsItemShort, ivBgSmsShort, smsTitleShort, callItemShort, ivBgPhoneShort, callTitleShort);
    }
}
