/*
 * Gives typed access to the delete-device popup's views: title and tip texts plus cancel and
 * confirm texts. Whether the tree is built by inflate or wrapped by bind, it reaches the private
 * constructor, which resolves each of the four children by id once.
 */
package com.galrenex.business.device.list.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.device.list.R;

/** View binding for layout quec_device_list_delete_device_pop. */
public final class QuecDeviceListDeleteDevicePopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView cancelView;

  @NonNull
  public final TextView confirmView;

  /**
   * A root that is not a LinearLayout fails this cast with ClassCastException before any lookup
   * runs.
   */
  private QuecDeviceListDeleteDevicePopBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    this.tvTitle = rootView.findViewById(R.id.tvTitle);
    this.tvTip = rootView.findViewById(R.id.tvTip);
    this.cancelView = rootView.findViewById(R.id.cancelView);
    this.confirmView = rootView.findViewById(R.id.confirmView);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceListDeleteDevicePopBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceListDeleteDevicePopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quec_device_list_delete_device_pop, parent, false);
    // With attachToParent true the view is added using the params built from parent, so a null
    // parent here fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceListDeleteDevicePopBinding bind(@NonNull View rootView) {
    return new QuecDeviceListDeleteDevicePopBinding(rootView);
  }
}
