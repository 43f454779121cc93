/*
 * Gives typed access to the unbind-type popup's three texts, tvUnbind, tvInit and tvCancel. The
 * root reaches the private constructor from inflate or bind. The constructor finds each text by id
 * once, so the fields stay fixed for the binding's life.
 */
package com.galrenex.business.device.list.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.device.list.R;

/** View binding for layout quec_device_list_device_unbind_type_pop. */
public final class QuecDeviceListDeviceUnbindTypePopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvUnbind;

  @NonNull
  public final TextView tvInit;

  @NonNull
  public final TextView tvCancel;

  /**
   * The root is cast to LinearLayout, so the layout's root must be one or construction throws.
   */
  private QuecDeviceListDeviceUnbindTypePopBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    this.tvUnbind = rootView.findViewById(R.id.tvUnbind);
    this.tvInit = rootView.findViewById(R.id.tvInit);
    this.tvCancel = rootView.findViewById(R.id.tvCancel);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceListDeviceUnbindTypePopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceListDeviceUnbindTypePopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when a parent is given. The parent only shapes layout
    // params, and the addView below does the attaching when attachToParent is true.
    View root = inflater.inflate(R.layout.quec_device_list_device_unbind_type_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceListDeviceUnbindTypePopBinding bind(@NonNull View rootView) {
    return new QuecDeviceListDeviceUnbindTypePopBinding(rootView);
  }
}
