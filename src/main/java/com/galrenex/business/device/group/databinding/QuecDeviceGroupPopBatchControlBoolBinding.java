/*
 * Typed view access for the boolean batch-control popup: cancel, title and submit text views plus
 * a RecyclerView in a LinearLayout root. The private constructor resolves them once. inflate makes
 * a detached tree, adds it to a parent if asked, and calls bind, which any holder of an inflated
 * tree can also call directly.
 */
package com.galrenex.business.device.group.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.device.group.R;

/** View binding for layout quec_device_group_pop_batch_control_bool. */
public final class QuecDeviceGroupPopBatchControlBoolBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubmit;

  @NonNull
  public final RecyclerView recyclerView;

  private QuecDeviceGroupPopBatchControlBoolBinding(@NonNull View rootView) {
    // A root of any class other than LinearLayout throws ClassCastException before any lookup.
    this.rootView = (LinearLayout) rootView;
    this.tvCancel = rootView.findViewById(R.id.tvCancel);
    this.tvTitle = rootView.findViewById(R.id.tvTitle);
    // Field tvSubmit is read from the id tv_submit, unlike the other camelCase ids here.
    this.tvSubmit = rootView.findViewById(R.id.tv_submit);
    this.recyclerView = rootView.findViewById(R.id.recyclerView);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceGroupPopBatchControlBoolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceGroupPopBatchControlBoolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quec_device_group_pop_batch_control_bool, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceGroupPopBatchControlBoolBinding bind(@NonNull View rootView) {
    return new QuecDeviceGroupPopBatchControlBoolBinding(rootView);
  }
}
