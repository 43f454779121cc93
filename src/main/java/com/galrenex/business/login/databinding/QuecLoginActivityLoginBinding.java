/*
 * Binds the login screen's ConstraintLayout: the country row, the account and password fields with
 * their clear buttons, underline views and password toggle, the agreement image, and the login
 * button. It also binds the text links for code login, forgotten password, register and one-key
 * login. The constructor resolves all twenty-one views once, and both inflate and bind end there.
 * Fields declared as View, such as countryLayout or topBar, expose only View methods, whatever
 * class the layout uses for them.
 */
package com.galrenex.business.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.login.R;

/** View binding of layout quec_login_activity_login. */
public final class QuecLoginActivityLoginBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * An ImageView, not a CheckBox, so it offers no checked state of its own.
     */
    @NonNull
    public final ImageView agreeCheckBox;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final ImageView vectorIcon;
    @NonNull
    public final EditText passwordEdit;
    @NonNull
    public final EditText accountEdit;
    @NonNull
    public final TextView countryText;
    @NonNull
    public final TextView welcomeText;
    @NonNull
    public final Button loginButton;
    @NonNull
    public final View countryLayout;
    @NonNull
    public final View accountLine;
    @NonNull
    public final View passwordLine;
    @NonNull
    public final ImageView passwordToggleButton;
    @NonNull
    public final ImageView clearAccountButton;
    @NonNull
    public final ImageView clearPasswordButton;
    @NonNull
    public final TextView codeLoginButton;
    @NonNull
    public final TextView forgetPasswordButton;
    @NonNull
    public final TextView registerButton;
    @NonNull
    public final TextView oneKeyLoginButton;
    @NonNull
    public final View topBar;
    @NonNull
    public final View headerView;
    @NonNull
    public final View contentLayout;

    /**
     * Takes the root already cast; bind performs the cast before calling here.
     */
    private QuecLoginActivityLoginBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        // Each underscore id maps to a camelCase field. The lookup result is cast to the field's
        // type at assignment, so a layout view of a different class throws ClassCastException, and
        // a missing id leaves the field null despite NonNull.
        this.agreeCheckBox = rootView.findViewById(R.id.agree_check_box);
        this.backButton = rootView.findViewById(R.id.back_button);
        this.vectorIcon = rootView.findViewById(R.id.vector_icon);
        this.passwordEdit = rootView.findViewById(R.id.password_edit);
        this.accountEdit = rootView.findViewById(R.id.account_edit);
        this.countryText = rootView.findViewById(R.id.country_text);
        this.welcomeText = rootView.findViewById(R.id.welcome_text);
        this.loginButton = rootView.findViewById(R.id.login_button);
        this.countryLayout = rootView.findViewById(R.id.country_layout);
        this.accountLine = rootView.findViewById(R.id.account_line);
        this.passwordLine = rootView.findViewById(R.id.password_line);
        this.passwordToggleButton = rootView.findViewById(R.id.password_toggle_button);
        this.clearAccountButton = rootView.findViewById(R.id.clear_account_button);
        this.clearPasswordButton = rootView.findViewById(R.id.clear_password_button);
        this.codeLoginButton = rootView.findViewById(R.id.code_login_button);
        this.forgetPasswordButton = rootView.findViewById(R.id.forget_password_button);
        this.registerButton = rootView.findViewById(R.id.register_button);
        this.oneKeyLoginButton = rootView.findViewById(R.id.one_key_login_button);
        this.topBar = rootView.findViewById(R.id.top_bar);
        this.headerView = rootView.findViewById(R.id.header_view);
        this.contentLayout = rootView.findViewById(R.id.content_layout);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecLoginActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecLoginActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent only shapes the root's layout params. The inflated root, not the parent,
        // is what bind receives, and attaching afterwards needs a non-null parent.
        View root = inflater.inflate(R.layout.quec_login_activity_login, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static QuecLoginActivityLoginBinding bind(@NonNull View rootView) {
        // Throws ClassCastException when the given view is not a ConstraintLayout.
        return new QuecLoginActivityLoginBinding((ConstraintLayout) rootView);
    }
}
