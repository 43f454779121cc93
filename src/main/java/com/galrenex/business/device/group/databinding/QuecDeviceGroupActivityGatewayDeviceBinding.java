/*
 * Maps the gateway-device screen layout to fields: a title bar, a content column with a detail
 * button and a list, and an included empty-state block. The constructor looks each view up once.
 * The included block gets its own binding because the view with id emptyState is passed to
 * QuecDeviceGroupEmptyStateBinding.bind, so that view must be a LinearLayout.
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

/** View binding for layout quec_device_group_activity_gateway_device. */
public final class QuecDeviceGroupActivityGatewayDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QuecTitleBar titleBar;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final TextView detailButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final QuecDeviceGroupEmptyStateBinding emptyState;

  private QuecDeviceGroupActivityGatewayDeviceBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    this.titleBar = rootView.findViewById(R.id.titleBar);
    this.contentView = rootView.findViewById(R.id.contentView);
    this.detailButton = rootView.findViewById(R.id.detailButton);
    this.recyclerView = rootView.findViewById(R.id.recyclerView);
    // If the view found under emptyState is not a LinearLayout, the nested bind throws
    // ClassCastException.
    this.emptyState = QuecDeviceGroupEmptyStateBinding.bind(rootView.findViewById(R.id.emptyState));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceGroupActivityGatewayDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceGroupActivityGatewayDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root's layout params are built for it, and attaching is left to
    // the branch below.
    View root = inflater.inflate(R.layout.quec_device_group_activity_gateway_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceGroupActivityGatewayDeviceBinding bind(@NonNull View rootView) {
    // Each call builds a new binding and repeats all the lookups.
    return new QuecDeviceGroupActivityGatewayDeviceBinding(rootView);
  }
}
