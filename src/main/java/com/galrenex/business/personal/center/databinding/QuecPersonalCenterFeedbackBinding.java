/*
 * Binds the feedback layout under a LinearLayout root: a title bar, an EditText for the content, a
 * count TextView, a FrameLayout, add-picture and delete-picture images, and a submit button typed
 * as TextView. inflate loads the layout and calls bind, which resolves each child by id and passes
 * all eight views, root first, to the private constructor. The fields are final public references,
 * so the code that holds the binding reads input and sets listeners through them directly.
 */
package com.galrenex.business.personal.center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.personal.center.R;

/** View binding of layout quec_personal_center_feedback. */
public final class QuecPersonalCenterFeedbackBinding implements ViewBinding {

    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar;
    /**
     * Typed as EditText, so callers read and watch the typed content through this field.
     */
    @NonNull
    public final android.widget.EditText etContent;
    @NonNull
    public final android.widget.TextView tvCount;
    @NonNull
    public final android.widget.FrameLayout featureLayout;
    @NonNull
    public final android.widget.ImageView ivAddPic;
    /**
     * ivAddPic and ivDeletePic share a type, so swapping their order in bind's constructor call
     * would still compile but bind each field to the other image.
     */
    @NonNull
    public final android.widget.ImageView ivDeletePic;
    @NonNull
    public final android.widget.TextView btnSubmit;

    /**
     * The parameter order must match the argument order in bind; several neighbouring parameters
     * share a type, so a mismatch there compiles and only shows up at run time.
     */
    private QuecPersonalCenterFeedbackBinding(android.widget.LinearLayout rootView, com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar, android.widget.EditText etContent, android.widget.TextView tvCount, android.widget.FrameLayout featureLayout, android.widget.ImageView ivAddPic, android.widget.ImageView ivDeletePic, android.widget.TextView btnSubmit) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.etContent = etContent;
        this.tvCount = tvCount;
        this.featureLayout = featureLayout;
        this.ivAddPic = ivAddPic;
        this.ivDeletePic = ivDeletePic;
        this.btnSubmit = btnSubmit;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecPersonalCenterFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        // No-parent variant: the root returned is detached and gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecPersonalCenterFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the return value is the layout root rather than parent; when
        // attachToParent is true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.quec_personal_center_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecPersonalCenterFeedbackBinding bind(@NonNull View rootView) {
        com.galrenex.basic.ui.titlebar.QuecTitleBar titleBar = rootView.findViewById(R.id.title_bar);
        android.widget.EditText etContent = rootView.findViewById(R.id.et_content);
        android.widget.TextView tvCount = rootView.findViewById(R.id.tv_count);
        android.widget.FrameLayout featureLayout = rootView.findViewById(R.id.feature_layout);
        android.widget.ImageView ivAddPic = rootView.findViewById(R.id.iv_add_pic);
        android.widget.ImageView ivDeletePic = rootView.findViewById(R.id.iv_delete_pic);
        android.widget.TextView btnSubmit = rootView.findViewById(R.id.btn_submit);
        // Only the root is cast; the child lookups above rely on the assignment to each declared
        // view type.
        return new QuecPersonalCenterFeedbackBinding((android.widget.LinearLayout) rootView, titleBar, etContent, tvCount, featureLayout, ivAddPic, ivDeletePic, btnSubmit);
    }
}
