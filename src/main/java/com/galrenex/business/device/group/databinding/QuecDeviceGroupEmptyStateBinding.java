/*
 * Wraps the empty-state layout: an icon and a message text inside a LinearLayout that serves as
 * both the root and the container field. It can be built alone through inflate or bind, or nested,
 * as the gateway-device binding does by binding its emptyState view.
 */
package com.galrenex.business.device.group.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.device.group.R;

/** View binding for layout quec_device_group_empty_state. */
public final class QuecDeviceGroupEmptyStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final TextView message;

  private QuecDeviceGroupEmptyStateBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    // container is the same object as rootView, and no lookup is done for it.
    this.container = (LinearLayout) rootView;
    this.emptyIcon = rootView.findViewById(R.id.emptyIcon);
    this.message = rootView.findViewById(R.id.message);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceGroupEmptyStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceGroupEmptyStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only shapes the root's layout params, and attaching is left
    // to the branch below.
    View root = inflater.inflate(R.layout.quec_device_group_empty_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceGroupEmptyStateBinding bind(@NonNull View rootView) {
    // Builds a new binding on each call.
    return new QuecDeviceGroupEmptyStateBinding(rootView);
  }
}
