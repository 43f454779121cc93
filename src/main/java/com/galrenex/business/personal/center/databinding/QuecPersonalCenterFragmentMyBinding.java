/*
 * Binds the "my" page layout, whose root is a ScrollView rather than a LinearLayout, and exposes
 * 34 child views: a user-info row, a service area, and a run of menu rows for device, message,
 * setting, about, help and feedback. Most rows follow one pattern: a LinearLayout container, an
 * icon ImageView, a title TextView and an arrow ImageView. inflate loads the layout and forwards
 * the root to bind. bind resolves every child by id and passes them in a fixed order to the
 * private constructor. Because many neighbouring arguments share a type, that order is the main
 * thing to keep in step when the layout changes.
 */
package com.galrenex.business.personal.center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.personal.center.R;

/** View binding of layout quec_personal_center_fragment_my. */
public final class QuecPersonalCenterFragmentMyBinding implements ViewBinding {

    /**
     * Typed as ScrollView, which is why getRoot here returns ScrollView.
     */
    @NonNull
    private final android.widget.ScrollView rootView;
    /**
     * The user-info row's avatar, nickname and arrow come right after it; its arrow is ivArrow7,
     * not ivArrow1.
     */
    @NonNull
    public final android.widget.LinearLayout layoutUserInfo;
    @NonNull
    public final android.widget.ImageView ivHead;
    @NonNull
    public final android.widget.TextView tvNickname;
    @NonNull
    public final android.widget.ImageView ivArrow7;
    /**
     * The service area is followed by its title, the flPhoneSmsPush FrameLayout and layoutMall.
     */
    @NonNull
    public final android.widget.LinearLayout layoutService;
    @NonNull
    public final android.widget.TextView tvServiceTitle;
    @NonNull
    public final android.widget.FrameLayout flPhoneSmsPush;
    @NonNull
    public final android.widget.LinearLayout layoutMall;
    @NonNull
    public final android.widget.LinearLayout layoutFunction;
    /**
     * From here the menu rows run device, message, then, after layoutOther, setting, about, help
     * and feedback; their arrows are numbered 1 to 6 in that order.
     */
    @NonNull
    public final android.widget.LinearLayout layoutDevice;
    @NonNull
    public final android.widget.ImageView ivDeviceManager;
    @NonNull
    public final android.widget.TextView tvDevice;
    @NonNull
    public final android.widget.ImageView ivArrow1;
    @NonNull
    public final android.widget.LinearLayout layoutMessage;
    @NonNull
    public final android.widget.ImageView ivMessageCenter;
    @NonNull
    public final android.widget.TextView tvMessage;
    @NonNull
    public final android.widget.ImageView ivArrow2;
    @NonNull
    public final android.widget.LinearLayout layoutOther;
    @NonNull
    public final android.widget.LinearLayout layoutSetting;
    @NonNull
    public final android.widget.ImageView ivSetting;
    @NonNull
    public final android.widget.TextView tvSetting;
    @NonNull
    public final android.widget.ImageView ivArrow3;
    @NonNull
    public final android.widget.LinearLayout layoutAbout;
    @NonNull
    public final android.widget.ImageView ivAbout;
    @NonNull
    public final android.widget.TextView tvAbout;
    @NonNull
    public final android.widget.ImageView ivArrow4;
    @NonNull
    public final android.widget.LinearLayout layoutHelp;
    @NonNull
    public final android.widget.ImageView ivHelpDoc;
    @NonNull
    public final android.widget.TextView tvHelp;
    @NonNull
    public final android.widget.ImageView ivArrow5;
    @NonNull
    public final android.widget.LinearLayout layoutFeedback;
    @NonNull
    public final android.widget.ImageView ivFeedback;
    @NonNull
    public final android.widget.TextView tvFeedback;
    @NonNull
    public final android.widget.ImageView ivArrow6;

    /**
     * Takes the root plus 34 views, 35 parameters in all; bind must pass them in exactly this
     * order. Adjacent ImageViews such as an icon and its arrow would compile if swapped and then
     * silently point at each other's view.
     */
    private QuecPersonalCenterFragmentMyBinding(android.widget.ScrollView rootView, android.widget.LinearLayout layoutUserInfo, android.widget.ImageView ivHead, android.widget.TextView tvNickname, android.widget.ImageView ivArrow7, android.widget.LinearLayout layoutService, android.widget.TextView tvServiceTitle, android.widget.FrameLayout flPhoneSmsPush, android.widget.LinearLayout layoutMall, android.widget.LinearLayout layoutFunction, android.widget.LinearLayout layoutDevice, android.widget.ImageView ivDeviceManager, android.widget.TextView tvDevice, android.widget.ImageView ivArrow1, android.widget.LinearLayout layoutMessage, android.widget.ImageView ivMessageCenter, android.widget.TextView tvMessage, android.widget.ImageView ivArrow2, android.widget.LinearLayout layoutOther, android.widget.LinearLayout layoutSetting, android.widget.ImageView ivSetting, android.widget.TextView tvSetting, android.widget.ImageView ivArrow3, android.widget.LinearLayout layoutAbout, android.widget.ImageView ivAbout, android.widget.TextView tvAbout, android.widget.ImageView ivArrow4, android.widget.LinearLayout layoutHelp, android.widget.ImageView ivHelpDoc, android.widget.TextView tvHelp, android.widget.ImageView ivArrow5, android.widget.LinearLayout layoutFeedback, android.widget.ImageView ivFeedback, android.widget.TextView tvFeedback, android.widget.ImageView ivArrow6) {
        this.rootView = rootView;
        this.layoutUserInfo = layoutUserInfo;
        this.ivHead = ivHead;
        this.tvNickname = tvNickname;
        this.ivArrow7 = ivArrow7;
        this.layoutService = layoutService;
        this.tvServiceTitle = tvServiceTitle;
        this.flPhoneSmsPush = flPhoneSmsPush;
        this.layoutMall = layoutMall;
        this.layoutFunction = layoutFunction;
        this.layoutDevice = layoutDevice;
        this.ivDeviceManager = ivDeviceManager;
        this.tvDevice = tvDevice;
        this.ivArrow1 = ivArrow1;
        this.layoutMessage = layoutMessage;
        this.ivMessageCenter = ivMessageCenter;
        this.tvMessage = tvMessage;
        this.ivArrow2 = ivArrow2;
        this.layoutOther = layoutOther;
        this.layoutSetting = layoutSetting;
        this.ivSetting = ivSetting;
        this.tvSetting = tvSetting;
        this.ivArrow3 = ivArrow3;
        this.layoutAbout = layoutAbout;
        this.ivAbout = ivAbout;
        this.tvAbout = tvAbout;
        this.ivArrow4 = ivArrow4;
        this.layoutHelp = layoutHelp;
        this.ivHelpDoc = ivHelpDoc;
        this.tvHelp = tvHelp;
        this.ivArrow5 = ivArrow5;
        this.layoutFeedback = layoutFeedback;
        this.ivFeedback = ivFeedback;
        this.tvFeedback = tvFeedback;
        this.ivArrow6 = ivArrow6;
    }

    /**
     * Covariant override: callers get the ScrollView without casting the ViewBinding root.
     */
    @Override
    @NonNull
    public android.widget.ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecPersonalCenterFragmentMyBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no container, so the ScrollView root is detached and has no parent layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecPersonalCenterFragmentMyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach so it returns the ScrollView root; attachment is done
        // by the branch below, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.quec_personal_center_fragment_my, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecPersonalCenterFragmentMyBinding bind(@NonNull View rootView) {
        // Each lookup runs under rootView, so ids that also appear in other layouts, such as
        // iv_head and tv_nickname, resolve only to views inside this page.
        android.widget.LinearLayout layoutUserInfo = rootView.findViewById(R.id.layout_user_info);
        android.widget.ImageView ivHead = rootView.findViewById(R.id.iv_head);
        android.widget.TextView tvNickname = rootView.findViewById(R.id.tv_nickname);
        android.widget.ImageView ivArrow7 = rootView.findViewById(R.id.iv_arrow7);
        android.widget.LinearLayout layoutService = rootView.findViewById(R.id.layout_service);
        android.widget.TextView tvServiceTitle = rootView.findViewById(R.id.tv_service_title);
        android.widget.FrameLayout flPhoneSmsPush = rootView.findViewById(R.id.fl_phone_sms_push);
        android.widget.LinearLayout layoutMall = rootView.findViewById(R.id.layout_mall);
        android.widget.LinearLayout layoutFunction = rootView.findViewById(R.id.layout_function);
        android.widget.LinearLayout layoutDevice = rootView.findViewById(R.id.layout_device);
        android.widget.ImageView ivDeviceManager = rootView.findViewById(R.id.iv_device_manager);
        android.widget.TextView tvDevice = rootView.findViewById(R.id.tv_device);
        // Arrow ids follow the row order: iv_arrow1 belongs to the device row, and iv_arrow7 was
        // looked up earlier for the user-info row.
        android.widget.ImageView ivArrow1 = rootView.findViewById(R.id.iv_arrow1);
        android.widget.LinearLayout layoutMessage = rootView.findViewById(R.id.layout_message);
        android.widget.ImageView ivMessageCenter = rootView.findViewById(R.id.iv_message_center);
        android.widget.TextView tvMessage = rootView.findViewById(R.id.tv_message);
        android.widget.ImageView ivArrow2 = rootView.findViewById(R.id.iv_arrow2);
        android.widget.LinearLayout layoutOther = rootView.findViewById(R.id.layout_other);
        android.widget.LinearLayout layoutSetting = rootView.findViewById(R.id.layout_setting);
        android.widget.ImageView ivSetting = rootView.findViewById(R.id.iv_setting);
        android.widget.TextView tvSetting = rootView.findViewById(R.id.tv_setting);
        android.widget.ImageView ivArrow3 = rootView.findViewById(R.id.iv_arrow3);
        android.widget.LinearLayout layoutAbout = rootView.findViewById(R.id.layout_about);
        android.widget.ImageView ivAbout = rootView.findViewById(R.id.iv_about);
        android.widget.TextView tvAbout = rootView.findViewById(R.id.tv_about);
        android.widget.ImageView ivArrow4 = rootView.findViewById(R.id.iv_arrow4);
        android.widget.LinearLayout layoutHelp = rootView.findViewById(R.id.layout_help);
        android.widget.ImageView ivHelpDoc = rootView.findViewById(R.id.iv_help_doc);
        android.widget.TextView tvHelp = rootView.findViewById(R.id.tv_help);
        android.widget.ImageView ivArrow5 = rootView.findViewById(R.id.iv_arrow5);
        android.widget.LinearLayout layoutFeedback = rootView.findViewById(R.id.layout_feedback);
        android.widget.ImageView ivFeedback = rootView.findViewById(R.id.iv_feedback);
        android.widget.TextView tvFeedback = rootView.findViewById(R.id.tv_feedback);
        android.widget.ImageView ivArrow6 = rootView.findViewById(R.id.iv_arrow6);
        // The root is cast to ScrollView; passing a root of another type to bind throws
        // ClassCastException.
        return new QuecPersonalCenterFragmentMyBinding((android.widget.ScrollView) rootView, layoutUserInfo, ivHead, tvNickname, ivArrow7, layoutService, tvServiceTitle, flPhoneSmsPush, layoutMall, layoutFunction, layoutDevice, ivDeviceManager, tvDevice, ivArrow1, layoutMessage, ivMessageCenter, tvMessage, ivArrow2, layoutOther, layoutSetting, ivSetting, tvSetting, ivArrow3, layoutAbout, ivAbout, tvAbout, ivArrow4, layoutHelp, ivHelpDoc, tvHelp, ivArrow5, layoutFeedback, ivFeedback, tvFeedback, ivArrow6);
    }
}
