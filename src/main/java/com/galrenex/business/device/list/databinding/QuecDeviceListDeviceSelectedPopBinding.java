/*
 * Gives typed access to the device-selected popup: a back image, a title text and a tvChooseCancel
 * text. Every instance comes from bind, directly or through inflate. Its private constructor
 * resolves the three views by id once, so callers use fields afterwards.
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

/** View binding for layout quec_device_list_device_selected_pop. */
public final class QuecDeviceListDeviceSelectedPopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvChooseCancel;

  private QuecDeviceListDeviceSelectedPopBinding(@NonNull View rootView) {
    // Fails with ClassCastException if the root view is not a LinearLayout.
    this.rootView = (LinearLayout) rootView;
    this.ivBack = rootView.findViewById(R.id.ivBack);
    this.tvTitle = rootView.findViewById(R.id.tvTitle);
    this.tvChooseCancel = rootView.findViewById(R.id.tvChooseCancel);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceListDeviceSelectedPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceListDeviceSelectedPopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; passing parent only supplies layout params. The explicit
    // addView below attaches when requested, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.quec_device_list_device_selected_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceListDeviceSelectedPopBinding bind(@NonNull View rootView) {
    return new QuecDeviceListDeviceSelectedPopBinding(rootView);
  }
}
