/*
 * Gives typed access to the group-offline layout: a close image, an offline image and two tip
 * texts. inflate builds the tree and bind wraps one that already exists. Both reach the private
 * constructor, which resolves the four views by id once.
 */
package com.galrenex.business.device.list.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.device.list.R;

/** View binding for layout quec_device_list_group_offline. */
public final class QuecDeviceListGroupOfflineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView ivOffline;

  @NonNull
  public final TextView tvTip1;

  @NonNull
  public final TextView tvTip2;

  private QuecDeviceListGroupOfflineBinding(@NonNull View rootView) {
    // The root must be a LinearLayout; any other root type throws ClassCastException on this cast.
    this.rootView = (LinearLayout) rootView;
    this.btnClose = rootView.findViewById(R.id.btnClose);
    this.ivOffline = rootView.findViewById(R.id.ivOffline);
    this.tvTip1 = rootView.findViewById(R.id.tvTip1);
    this.tvTip2 = rootView.findViewById(R.id.tvTip2);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceListGroupOfflineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceListGroupOfflineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here yields fitting layout params without attaching. Only the addView below
    // attaches, and it needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.quec_device_list_group_offline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceListGroupOfflineBinding bind(@NonNull View rootView) {
    return new QuecDeviceListGroupOfflineBinding(rootView);
  }
}
