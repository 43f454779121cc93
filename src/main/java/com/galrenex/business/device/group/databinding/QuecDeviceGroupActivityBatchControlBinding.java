/*
 * Holds the batch-control screen's views: a title bar, a count text and a RecyclerView under a
 * LinearLayout root. Views are found by id in the constructor, so a binding stays tied to the one
 * tree it was built from, and inflate and bind both end in the same private constructor.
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
import com.galrenex.basic.ui.titlebar.QuecTitleBar;
import com.galrenex.business.device.group.R;

/** View binding for layout quec_device_group_activity_batch_control. */
public final class QuecDeviceGroupActivityBatchControlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QuecTitleBar titleBar;

  @NonNull
  public final TextView countText;

  @NonNull
  public final RecyclerView recyclerView;

  private QuecDeviceGroupActivityBatchControlBinding(@NonNull View rootView) {
    // Any root that is not a LinearLayout throws ClassCastException here, before the lookups run.
    this.rootView = (LinearLayout) rootView;
    this.titleBar = rootView.findViewById(R.id.titleBar);
    this.countText = rootView.findViewById(R.id.countText);
    this.recyclerView = rootView.findViewById(R.id.recyclerView);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceGroupActivityBatchControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): a detached tree whose root gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceGroupActivityBatchControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so a root is not added twice when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.quec_device_group_activity_batch_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceGroupActivityBatchControlBinding bind(@NonNull View rootView) {
    return new QuecDeviceGroupActivityBatchControlBinding(rootView);
  }
}
