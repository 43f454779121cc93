/*
 * Holds the number-input popup views: a close image, an EditText for the value and a confirm text
 * view in a LinearLayout root. The constructor resolves each view once, and inflate creates the
 * tree detached, attaches it when asked, then calls bind.
 */
package com.galrenex.business.device.group.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.device.group.R;

/** View binding for layout quec_device_group_pop_batch_control_number_input. */
public final class QuecDeviceGroupPopBatchControlNumberInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final EditText inputEdit;

  @NonNull
  public final TextView confirmButton;

  private QuecDeviceGroupPopBatchControlNumberInputBinding(@NonNull View rootView) {
    // The root must be a LinearLayout, or this cast throws ClassCastException.
    this.rootView = (LinearLayout) rootView;
    this.closeButton = rootView.findViewById(R.id.closeButton);
    this.inputEdit = rootView.findViewById(R.id.inputEdit);
    this.confirmButton = rootView.findViewById(R.id.confirmButton);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceGroupPopBatchControlNumberInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceGroupPopBatchControlNumberInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quec_device_group_pop_batch_control_number_input, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; a null parent then throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceGroupPopBatchControlNumberInputBinding bind(@NonNull View rootView) {
    // No inflation happens here, so the given root must already contain the three ids.
    return new QuecDeviceGroupPopBatchControlNumberInputBinding(rootView);
  }
}
