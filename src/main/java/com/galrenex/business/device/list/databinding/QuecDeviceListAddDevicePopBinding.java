/*
 * Gives typed access to the views of the add-device popup: a close image and two action texts.
 * Both inflate paths and bind end in the private constructor, which looks each view up once by id,
 * so callers read fields instead of searching the tree.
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

/** View binding for layout quec_device_list_add_device_pop. */
public final class QuecDeviceListAddDevicePopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeView;

  @NonNull
  public final TextView firstActionView;

  @NonNull
  public final TextView secondActionView;

  /**
   * Casts the root to LinearLayout, so a root of another type throws ClassCastException.
   */
  private QuecDeviceListAddDevicePopBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    this.closeView = rootView.findViewById(R.id.closeView);
    this.firstActionView = rootView.findViewById(R.id.firstActionView);
    this.secondActionView = rootView.findViewById(R.id.secondActionView);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceListAddDevicePopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceListAddDevicePopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching
    // happens below, and only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.quec_device_list_add_device_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceListAddDevicePopBinding bind(@NonNull View rootView) {
    return new QuecDeviceListAddDevicePopBinding(rootView);
  }
}
