/*
 * Wraps the name-editing popup layout: a LinearLayout root that holds an edit field and cancel and
 * confirm text views, each looked up once by id when the binding is built. Both inflate paths end
 * in bind, so every entry point builds the binding the same way.
 */
package com.galrenex.business.device.group.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.device.group.R;

/** View binding for layout quec_device_gropp_edit_group_name_pop. */
public final class QuecDeviceGroppEditGroupNamePopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final TextView confirmBtn;

  private QuecDeviceGroppEditGroupNamePopBinding(@NonNull View rootView) {
    // The cast requires the layout's root to be a LinearLayout; any other root fails here with
    // ClassCastException.
    this.rootView = (LinearLayout) rootView;
    this.editText = rootView.findViewById(R.id.editText);
    this.cancelBtn = rootView.findViewById(R.id.cancelBtn);
    this.confirmBtn = rootView.findViewById(R.id.confirmBtn);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceGroppEditGroupNamePopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceGroppEditGroupNamePopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false, so the inflater uses parent only for layout params and
    // the add happens below.
    View root = inflater.inflate(R.layout.quec_device_gropp_edit_group_name_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceGroppEditGroupNamePopBinding bind(@NonNull View rootView) {
    return new QuecDeviceGroppEditGroupNamePopBinding(rootView);
  }
}
