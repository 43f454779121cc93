/*
 * Gives typed access to the quick-enum popup: a close image, a title, a RecyclerView named rvEnum,
 * and cancel and confirm texts. Both inflate and bind lead to the private constructor, which
 * resolves all five views by id once, so callers hold fields rather than repeat lookups.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.device.list.R;

/** View binding for layout quec_device_list_quick_enum_pop. */
public final class QuecDeviceListQuickEnumPopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RecyclerView rvEnum;

  @NonNull
  public final TextView cancelView;

  @NonNull
  public final TextView confirmView;

  private QuecDeviceListQuickEnumPopBinding(@NonNull View rootView) {
    // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
    this.rootView = (LinearLayout) rootView;
    this.closeView = rootView.findViewById(R.id.closeView);
    this.tvTitle = rootView.findViewById(R.id.tvTitle);
    this.rvEnum = rootView.findViewById(R.id.rvEnum);
    this.cancelView = rootView.findViewById(R.id.cancelView);
    this.confirmView = rootView.findViewById(R.id.confirmView);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceListQuickEnumPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceListQuickEnumPopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when given a parent, so the parent supplies layout params
    // only. The addView below attaches on request and fails on a null parent.
    View root = inflater.inflate(R.layout.quec_device_list_quick_enum_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceListQuickEnumPopBinding bind(@NonNull View rootView) {
    return new QuecDeviceListQuickEnumPopBinding(rootView);
  }
}
