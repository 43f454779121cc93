/*
 * Exposes the scan screen's views under a LinearLayout root: a camera PreviewView, title and tip
 * texts, and album and close buttons. Either inflate overload builds the layout and passes it to
 * bind, which looks each view up by id and hands them to the private constructor.
 */
package com.galrenex.business.scan.code.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.scan.code.R;

/** What the ViewBinding generator would write for quec_scan_code_view_activity.xml. */
public final class QuecScanCodeViewActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final PreviewView previewView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView tipText;
    @NonNull
    public final Button albumButton;
    @NonNull
    public final Button closeButton;

    private QuecScanCodeViewActivityBinding(@NonNull LinearLayout rootView, @NonNull PreviewView previewView, @NonNull TextView titleText, @NonNull TextView tipText, @NonNull Button albumButton, @NonNull Button closeButton) {
        this.rootView = rootView;
        this.previewView = previewView;
        this.titleText = titleText;
        this.tipText = tipText;
        this.albumButton = albumButton;
        this.closeButton = closeButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecScanCodeViewActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecScanCodeViewActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached so the call returns its own root rather than the parent;
        // it is attached by hand afterwards when asked.
        View root = inflater.inflate(R.layout.quec_scan_code_view_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecScanCodeViewActivityBinding bind(@NonNull View rootView) {
        // Each findViewById result takes its type from the matching constructor parameter, so the
        // argument order must follow the constructor, and a view of another class fails here with
        // ClassCastException; the root itself must be a LinearLayout.
        return new QuecScanCodeViewActivityBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.previewView),
                rootView.findViewById(R.id.titleText),
                rootView.findViewById(R.id.tipText),
                rootView.findViewById(R.id.albumButton),
                rootView.findViewById(R.id.closeButton));
    }
}
