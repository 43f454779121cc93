/*
 * Binds the register screen's LinearLayout root. It holds the country row, the account field with
 * its clear icon, and the code section with a VerificationCodeView, a tip text and a resend text.
 * It also holds the title bar, the close and back controls, the agreement image, the next button
 * and a debug entry view. All sixteen views are looked up once when the binding is built, through
 * inflate or bind, and stay fixed for the binding's life.
 */
package com.galrenex.business.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galrenex.business.login.custom.VerificationCodeView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.login.R;

/** View binding of layout quec_login_activity_register. */
public final class QuecLoginActivityRegisterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final EditText etAccount;
    @NonNull
    public final ImageView ivClear;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final Button btnNext;
    /**
     * Typed TextView although named as a button, so callers get only TextView methods.
     */
    @NonNull
    public final TextView btnBack;
    @NonNull
    public final View layoutCountry;
    @NonNull
    public final View layoutAccount;
    @NonNull
    public final View layoutCode;
    @NonNull
    public final View accountLine;
    @NonNull
    public final View titleBar;
    @NonNull
    public final View debugEntry;
    @NonNull
    public final ImageView ivAgreement;
    /**
     * The layout element must be a VerificationCodeView or a subclass, the view that reports the
     * six-digit finish callback; a plain EditText there fails with ClassCastException at lookup.
     */
    @NonNull
    public final VerificationCodeView verificationCodeView;
    @NonNull
    public final TextView tvGetCodeAgain;
    @NonNull
    public final TextView tvCountry;
    @NonNull
    public final TextView tvCodeTip;

    private QuecLoginActivityRegisterBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // A missing id leaves its field null despite the NonNull mark, so renaming an id in the
        // layout breaks the matching lookup here.
        this.etAccount = rootView.findViewById(R.id.et_account);
        this.ivClear = rootView.findViewById(R.id.iv_clear);
        this.ivClose = rootView.findViewById(R.id.iv_close);
        this.btnNext = rootView.findViewById(R.id.btn_next);
        this.btnBack = rootView.findViewById(R.id.btn_back);
        this.layoutCountry = rootView.findViewById(R.id.layout_country);
        this.layoutAccount = rootView.findViewById(R.id.layout_account);
        this.layoutCode = rootView.findViewById(R.id.layout_code);
        this.accountLine = rootView.findViewById(R.id.account_line);
        this.titleBar = rootView.findViewById(R.id.title_bar);
        this.debugEntry = rootView.findViewById(R.id.debug_entry);
        this.ivAgreement = rootView.findViewById(R.id.iv_agreement);
        this.verificationCodeView = rootView.findViewById(R.id.verification_code_view);
        this.tvGetCodeAgain = rootView.findViewById(R.id.tv_get_code_again);
        this.tvCountry = rootView.findViewById(R.id.tv_country);
        this.tvCodeTip = rootView.findViewById(R.id.tv_code_tip);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecLoginActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecLoginActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.quec_login_activity_register, parent, false);
        // Adding after inflating keeps the returned view the inflated root, and parent must be
        // non-null when attachToParent is true.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static QuecLoginActivityRegisterBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException unless the given view is a LinearLayout.
        return new QuecLoginActivityRegisterBinding((LinearLayout) rootView);
    }
}
