/*
 * Gives typed access to the device manager screen's layout, whose only looked-up child is a
 * QuecTitleBar. inflate builds the tree and bind wraps an existing one. Both end in the private
 * constructor, which casts the root and finds the title bar by id.
 */
package com.galrenex.business.device.list.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.basic.ui.titlebar.QuecTitleBar;
import com.galrenex.business.device.list.R;

/** View binding for layout quec_device_list_device_manager_activity. */
public final class QuecDeviceListDeviceManagerActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QuecTitleBar titleBar;

  private QuecDeviceListDeviceManagerActivityBinding(@NonNull View rootView) {
    // The cast requires the layout's root to be a LinearLayout; any other type throws
    // ClassCastException.
    this.rootView = (LinearLayout) rootView;
    this.titleBar = rootView.findViewById(R.id.titleBar);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceListDeviceManagerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the view comes back detached for the
    // caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceListDeviceManagerActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quec_device_list_device_manager_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceListDeviceManagerActivityBinding bind(@NonNull View rootView) {
    return new QuecDeviceListDeviceManagerActivityBinding(rootView);
  }
}
