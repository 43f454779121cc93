/*
 * Holds the no-data layout's image and info column under a LinearLayout root, found by id once
 * when bound. The fragment binding nests it by calling bind on its layoutNoData view, and it can
 * also be inflated on its own.
 */
package com.galrenex.business.device.group.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.device.group.R;

/** View binding for layout quec_device_group_no_data. */
public final class QuecDeviceGroupNoDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivNoData;

  @NonNull
  public final LinearLayout layoutInfo;

  private QuecDeviceGroupNoDataBinding(@NonNull View rootView) {
    // Any root that is not a LinearLayout throws ClassCastException here.
    this.rootView = (LinearLayout) rootView;
    this.ivNoData = rootView.findViewById(R.id.ivNoData);
    this.layoutInfo = rootView.findViewById(R.id.layoutInfo);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceGroupNoDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceGroupNoDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater; parent only lends layout params, and the add
    // follows below.
    View root = inflater.inflate(R.layout.quec_device_group_no_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any add, so the binding wraps the same view that was attached.
    return bind(root);
  }

  @NonNull
  public static QuecDeviceGroupNoDataBinding bind(@NonNull View rootView) {
    return new QuecDeviceGroupNoDataBinding(rootView);
  }
}
