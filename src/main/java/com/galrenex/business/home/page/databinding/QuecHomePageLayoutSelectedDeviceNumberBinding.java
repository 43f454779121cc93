/*
 * Binds the bar shown while devices are selected: a close icon, the text with the selected count,
 * and a cancel text button under a LinearLayout root. The two inflate overloads and bind all build
 * the binding through the private constructor.
 */
package com.galrenex.business.home.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.home.page.R;

/** View binding for layout quec_home_page_layout_selected_device_number. */
public final class QuecHomePageLayoutSelectedDeviceNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView selectedCountText;

  @NonNull
  public final TextView cancelButton;

  private QuecHomePageLayoutSelectedDeviceNumberBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    this.closeButton = rootView.findViewById(R.id.closeButton);
    this.selectedCountText = rootView.findViewById(R.id.selectedCountText);
    this.cancelButton = rootView.findViewById(R.id.cancelButton);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecHomePageLayoutSelectedDeviceNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, the form for views that the caller places
    // later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecHomePageLayoutSelectedDeviceNumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quec_home_page_layout_selected_device_number, parent, false);
    // Attaching happens after inflating, so parent must be non-null whenever attachToParent is
    // true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecHomePageLayoutSelectedDeviceNumberBinding bind(@NonNull View rootView) {
    return new QuecHomePageLayoutSelectedDeviceNumberBinding(rootView);
  }
}
