/*
 * Binds the add-device include layout: a container and a nested binding for the included
 * add-device button. The nested binding is made in the constructor from the included view, so both
 * are ready when inflate or bind returns.
 */
package com.galrenex.business.device.list.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.device.list.R;

/** View binding for layout quec_device_list_add_device_include. */
public final class QuecDeviceListAddDeviceIncludeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addDeviceLayout;

  @NonNull
  public final QuecDeviceListAddDeviceButtonBinding addDeviceButton;

  private QuecDeviceListAddDeviceIncludeBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    this.addDeviceLayout = rootView.findViewById(R.id.addDeviceLayout);
    // The included view found by the addDeviceButton id must itself be a LinearLayout, because the
    // nested bind casts it.
    this.addDeviceButton = QuecDeviceListAddDeviceButtonBinding.bind(rootView.findViewById(R.id.addDeviceButton));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceListAddDeviceIncludeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceListAddDeviceIncludeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps this layout's own root for bind. With attachToParent true, the
    // parent must be non-null.
    View root = inflater.inflate(R.layout.quec_device_list_add_device_include, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceListAddDeviceIncludeBinding bind(@NonNull View rootView) {
    return new QuecDeviceListAddDeviceIncludeBinding(rootView);
  }
}
