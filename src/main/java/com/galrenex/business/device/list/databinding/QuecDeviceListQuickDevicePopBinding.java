/*
 * Gives typed access to the quick-device popup: a close image and a RecyclerView for its rows.
 * Instances come from inflate or bind, both of which call the private constructor to find the two
 * views by id once. Any adapter or layout manager for the list is left to the caller.
 */
package com.galrenex.business.device.list.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.device.list.R;

/** View binding for layout quec_device_list_quick_device_pop. */
public final class QuecDeviceListQuickDevicePopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeView;

  @NonNull
  public final RecyclerView rvQuick;

  private QuecDeviceListQuickDevicePopBinding(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a LinearLayout.
    this.rootView = (LinearLayout) rootView;
    this.closeView = rootView.findViewById(R.id.closeView);
    this.rvQuick = rootView.findViewById(R.id.rvQuick);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceListQuickDevicePopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceListQuickDevicePopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout params here. Attaching happens in the addView below and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.quec_device_list_quick_device_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceListQuickDevicePopBinding bind(@NonNull View rootView) {
    return new QuecDeviceListQuickDevicePopBinding(rootView);
  }
}
