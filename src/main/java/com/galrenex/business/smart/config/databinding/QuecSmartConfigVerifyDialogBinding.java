/*
 * Inflates the verify dialog layout and binds its six text views and its RecyclerView behind one
 * object. inflate goes to bind, which looks up each of the seven children by id and passes them,
 * with the root, to the private constructor. recyclerView and emptyView are plain fields, and
 * nothing here switches between them.
 */
package com.galrenex.business.smart.config.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.smart.config.R;

/** What the ViewBinding generator would write for quec_smart_config_verify_dialog.xml. */
public final class QuecSmartConfigVerifyDialogBinding implements ViewBinding {
    /**
     * Private; callers get it back through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvSelectCount;
    @NonNull
    public final TextView tvVerifyCount;
    @NonNull
    public final TextView tvRight;
    @NonNull
    public final TextView selectHint;
    /**
     * bind only finds this view; no adapter or layout manager is set here.
     */
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView emptyView;

    private QuecSmartConfigVerifyDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel, @NonNull TextView tvSelectCount, @NonNull TextView tvVerifyCount, @NonNull TextView tvRight, @NonNull TextView selectHint, @NonNull RecyclerView recyclerView, @NonNull TextView emptyView) {
        this.rootView = rootView;
        this.tvCancel = tvCancel;
        this.tvSelectCount = tvSelectCount;
        this.tvVerifyCount = tvVerifyCount;
        this.tvRight = tvRight;
        this.selectHint = selectHint;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and returns the root unattached.
     */
    @NonNull
    public static QuecSmartConfigVerifyDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent supplies only layout params during inflation. addView attaches the root when
     * attachToParent is true, and in that case parent has to be non-null.
     */
    @NonNull
    public static QuecSmartConfigVerifyDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.quec_smart_config_verify_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSmartConfigVerifyDialogBinding bind(@NonNull View rootView) {
        // Casts the root to LinearLayout, throwing ClassCastException for any other root type.
        return new QuecSmartConfigVerifyDialogBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.tvCancel),
                rootView.findViewById(R.id.tvSelectCount),
                rootView.findViewById(R.id.tvVerifyCount),
                rootView.findViewById(R.id.tvRight),
                rootView.findViewById(R.id.selectHint),
                rootView.findViewById(R.id.recyclerView),
                rootView.findViewById(R.id.emptyView));
    }
}
