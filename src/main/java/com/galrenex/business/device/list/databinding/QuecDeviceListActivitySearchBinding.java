/*
 * Binds the device search screen's layout: a back button, a search field and a clear button, each
 * looked up once by id into a public final field. inflate and bind both end in the private
 * constructor, so every field is filled before the binding is returned.
 */
package com.galrenex.business.device.list.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.device.list.R;

/** View binding for layout quec_device_list_activity_search. */
public final class QuecDeviceListActivitySearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final ImageView clearButton;

  private QuecDeviceListActivitySearchBinding(@NonNull View rootView) {
    // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
    this.rootView = (LinearLayout) rootView;
    this.backButton = rootView.findViewById(R.id.backButton);
    this.searchEdit = rootView.findViewById(R.id.searchEdit);
    this.clearButton = rootView.findViewById(R.id.clearButton);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceListActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceListActivitySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root for bind. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.quec_device_list_activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceListActivitySearchBinding bind(@NonNull View rootView) {
    return new QuecDeviceListActivitySearchBinding(rootView);
  }
}
