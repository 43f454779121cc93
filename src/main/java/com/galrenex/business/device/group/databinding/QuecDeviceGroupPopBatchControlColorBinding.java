/*
 * Holds the color batch-control popup views: cancel, title and submit text views and a
 * ColorPickerView from the skydoves color picker library, under a LinearLayout root. Each view is
 * found by id once in the constructor, and both inflate overloads finish in bind.
 */
package com.galrenex.business.device.group.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.device.group.R;
import com.skydoves.colorpickerview.ColorPickerView;

/** View binding for layout quec_device_group_pop_batch_control_color. */
public final class QuecDeviceGroupPopBatchControlColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubmit;

  /**
   * Typed as the library's ColorPickerView, so the layout must place that class or a subclass
   * under id colorPickerView, or the lookup's assignment throws ClassCastException.
   */
  @NonNull
  public final ColorPickerView colorPickerView;

  private QuecDeviceGroupPopBatchControlColorBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    this.tvCancel = rootView.findViewById(R.id.tvCancel);
    this.tvTitle = rootView.findViewById(R.id.tvTitle);
    // Reads the id tv_submit into field tvSubmit.
    this.tvSubmit = rootView.findViewById(R.id.tv_submit);
    this.colorPickerView = rootView.findViewById(R.id.colorPickerView);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceGroupPopBatchControlColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceGroupPopBatchControlColorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent used only for layout params; the add follows when requested.
    View root = inflater.inflate(R.layout.quec_device_group_pop_batch_control_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceGroupPopBatchControlColorBinding bind(@NonNull View rootView) {
    return new QuecDeviceGroupPopBatchControlColorBinding(rootView);
  }
}
