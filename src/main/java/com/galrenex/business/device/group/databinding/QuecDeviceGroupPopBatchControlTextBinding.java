/*
 * Binds the views of a popup layout for batch text control: a name label, a text field, and cancel
 * and confirm buttons, each looked up once by id into a public final field. Callers get an
 * instance from inflate or bind. Both end in the private constructor, so every field is filled
 * before the binding is returned.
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

/** View binding for layout quec_device_group_pop_batch_control_text. */
public final class QuecDeviceGroupPopBatchControlTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final TextView confirmBtn;

  private QuecDeviceGroupPopBatchControlTextBinding(@NonNull View rootView) {
    // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
    this.rootView = (LinearLayout) rootView;
    this.nameText = rootView.findViewById(R.id.nameText);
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
  public static QuecDeviceGroupPopBatchControlTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceGroupPopBatchControlTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind needs, while the
    // parent still supplies layout params. With attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.quec_device_group_pop_batch_control_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceGroupPopBatchControlTextBinding bind(@NonNull View rootView) {
    return new QuecDeviceGroupPopBatchControlTextBinding(rootView);
  }
}
