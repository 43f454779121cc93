/*
 * Gives typed access to the empty-state layout, whose one named child is a TextView. It is used
 * standalone through inflate, or through bind on an already included tree, as the fragment binding
 * does. Either way, the private constructor finds that text by id.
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

/** View binding for layout quec_device_list_empty_include. */
public final class QuecDeviceListEmptyIncludeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyContainer;

  private QuecDeviceListEmptyIncludeBinding(@NonNull View rootView) {
    // A root that is not a LinearLayout makes this cast throw ClassCastException.
    this.rootView = (LinearLayout) rootView;
    this.emptyContainer = rootView.findViewById(R.id.emptyContainer);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceListEmptyIncludeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceListEmptyIncludeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quec_device_list_empty_include, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceListEmptyIncludeBinding bind(@NonNull View rootView) {
    // Wraps the given tree without inflating anything, so the fields point at the caller's own
    // views.
    return new QuecDeviceListEmptyIncludeBinding(rootView);
  }
}
