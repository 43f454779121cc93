/*
 * Inflates the input-name pop and collects its close icon, two edit fields, toggle icon and
 * connect text into one object. Both inflate overloads end in bind, which resolves every child by
 * id a single time and passes them to the private constructor. getRoot then gives the LinearLayout
 * to whatever shows the pop.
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

/** What the ViewBinding generator would write for quec_smart_config_input_name_pop.xml. */
public final class QuecSmartConfigInputNamePopBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final EditText etSsid;
    @NonNull
    public final EditText etPwd;
    @NonNull
    public final ImageView ivPwdToggle;
    @NonNull
    public final TextView tvConnect;

    private QuecSmartConfigInputNamePopBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, @NonNull EditText etSsid, @NonNull EditText etPwd, @NonNull ImageView ivPwdToggle, @NonNull TextView tvConnect) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.etSsid = etSsid;
        this.etPwd = etPwd;
        this.ivPwdToggle = ivPwdToggle;
        this.tvConnect = tvConnect;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, LayoutInflater drops the root's layout_ attributes from the XML, and the
     * root comes back unattached.
     */
    @NonNull
    public static QuecSmartConfigInputNamePopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent while not attaching lets LayoutInflater build the root's layout params for
     * that parent. addView attaches it only on request, so a true attachToParent needs a non-null
     * parent.
     */
    @NonNull
    public static QuecSmartConfigInputNamePopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.quec_smart_config_input_name_pop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSmartConfigInputNamePopBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the layout's root is not a LinearLayout.
        return new QuecSmartConfigInputNamePopBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.ivClose),
                rootView.findViewById(R.id.etSsid),
                rootView.findViewById(R.id.etPwd),
                rootView.findViewById(R.id.ivPwdToggle),
                rootView.findViewById(R.id.tvConnect));
    }
}
