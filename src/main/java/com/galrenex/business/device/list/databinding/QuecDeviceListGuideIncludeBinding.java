/*
 * Gives typed access to the guide layout's three link texts. The fragment binding wraps its guide
 * include with bind, while inflate serves standalone use. Both go through the private constructor,
 * which finds the texts by id once.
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

/** View binding for layout quec_device_list_guide_include. */
public final class QuecDeviceListGuideIncludeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appHelperLink;

  @NonNull
  public final TextView familyHelperLink;

  @NonNull
  public final TextView familyGuideLink;

  private QuecDeviceListGuideIncludeBinding(@NonNull View rootView) {
    // Cast to LinearLayout, so the included layout's root must have that type or this throws.
    this.rootView = (LinearLayout) rootView;
    this.appHelperLink = rootView.findViewById(R.id.appHelperLink);
    this.familyHelperLink = rootView.findViewById(R.id.familyHelperLink);
    this.familyGuideLink = rootView.findViewById(R.id.familyGuideLink);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceListGuideIncludeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the result is detached and its root layout attributes have no
    // parent to build params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceListGuideIncludeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quec_device_list_guide_include, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceListGuideIncludeBinding bind(@NonNull View rootView) {
    return new QuecDeviceListGuideIncludeBinding(rootView);
  }
}
