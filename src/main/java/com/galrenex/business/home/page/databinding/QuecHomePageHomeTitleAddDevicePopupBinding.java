/*
 * Binds the add-device popup layout: a LinearLayout root holding the popup body and two tappable
 * rows, scan and nearby find, each with its icon. Callers get it through inflate or bind and then
 * reach the rows and icons through the public final fields.
 */
package com.galrenex.business.home.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.home.page.R;

/** View binding for layout quec_home_page_home_title_add_device_popup. */
public final class QuecHomePageHomeTitleAddDevicePopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout popupLayout;

  @NonNull
  public final LinearLayout scanButton;

  @NonNull
  public final ImageView scanIcon;

  @NonNull
  public final LinearLayout nearFindButton;

  @NonNull
  public final ImageView nearFindIcon;

  private QuecHomePageHomeTitleAddDevicePopupBinding(@NonNull View rootView) {
    // The root must itself be a LinearLayout; any other root class fails this cast with
    // ClassCastException.
    this.rootView = (LinearLayout) rootView;
    this.popupLayout = rootView.findViewById(R.id.popupLayout);
    this.scanButton = rootView.findViewById(R.id.scanButton);
    this.scanIcon = rootView.findViewById(R.id.scanIcon);
    this.nearFindButton = rootView.findViewById(R.id.nearFindButton);
    this.nearFindIcon = rootView.findViewById(R.id.nearFindIcon);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecHomePageHomeTitleAddDevicePopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater ignores the root's layout_ attributes, so the caller that
    // shows the view decides its size.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecHomePageHomeTitleAddDevicePopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quec_home_page_home_title_add_device_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecHomePageHomeTitleAddDevicePopupBinding bind(@NonNull View rootView) {
    return new QuecHomePageHomeTitleAddDevicePopupBinding(rootView);
  }
}
