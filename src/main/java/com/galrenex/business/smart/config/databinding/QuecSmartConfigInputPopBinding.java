/*
 * Inflates the password-input pop and keeps typed references to its views, root included. Control
 * runs from inflate to bind to the private constructor. bind finds each child by id once, so
 * fields such as etPwd and tvErrorTip keep pointing at the same views for as long as this tree
 * lives.
 */
package com.galrenex.business.smart.config.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.smart.config.R;

/** What the ViewBinding generator would write for quec_smart_config_input_pop.xml. */
public final class QuecSmartConfigInputPopBinding implements ViewBinding {
    /**
     * Kept private and reached only through getRoot, which returns it typed as a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final EditText etPwd;
    @NonNull
    public final ImageView ivPwdToggle;
    @NonNull
    public final TextView tvErrorTip;
    @NonNull
    public final TextView tvConnect;

    private QuecSmartConfigInputPopBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, @NonNull TextView tvTitle, @NonNull EditText etPwd, @NonNull ImageView ivPwdToggle, @NonNull TextView tvErrorTip, @NonNull TextView tvConnect) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.tvTitle = tvTitle;
        this.etPwd = etPwd;
        this.ivPwdToggle = ivPwdToggle;
        this.tvErrorTip = tvErrorTip;
        this.tvConnect = tvConnect;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecSmartConfigInputPopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater gets the parent only to build the root's layout params, and the false flag
     * stops it from attaching. addView below attaches when asked, so attachToParent true requires
     * a parent.
     */
    @NonNull
    public static QuecSmartConfigInputPopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.quec_smart_config_input_pop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSmartConfigInputPopBinding bind(@NonNull View rootView) {
        // The cast ties this binding to a layout whose root is a LinearLayout; any other root
        // fails here with ClassCastException.
        return new QuecSmartConfigInputPopBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.ivClose),
                rootView.findViewById(R.id.tvTitle),
                rootView.findViewById(R.id.etPwd),
                rootView.findViewById(R.id.ivPwdToggle),
                rootView.findViewById(R.id.tvErrorTip),
                rootView.findViewById(R.id.tvConnect));
    }
}
