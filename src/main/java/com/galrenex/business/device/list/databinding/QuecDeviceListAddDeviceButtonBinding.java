/*
 * Binds the add-device button layout, an icon and a label, each looked up once by id. It is either
 * inflated on its own or bound over an included view, as the add-device include binding does
 * through bind.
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

/** View binding for layout quec_device_list_add_device_button. */
public final class QuecDeviceListAddDeviceButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addDeviceIcon;

  @NonNull
  public final TextView addDeviceText;

  private QuecDeviceListAddDeviceButtonBinding(@NonNull View rootView) {
    // The root must be a LinearLayout; calling bind on a view of another type throws
    // ClassCastException.
    this.rootView = (LinearLayout) rootView;
    this.addDeviceIcon = rootView.findViewById(R.id.addDeviceIcon);
    this.addDeviceText = rootView.findViewById(R.id.addDeviceText);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceListAddDeviceButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceListAddDeviceButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that bind receives this layout's root. With
    // attachToParent true it is then added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.quec_device_list_add_device_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceListAddDeviceButtonBinding bind(@NonNull View rootView) {
    return new QuecDeviceListAddDeviceButtonBinding(rootView);
  }
}
