/*
 * Binds the number batch-control popup: a close image, a name text and a confirm text across the
 * top, then a content column with a value text, decrease and increase text views around a
 * TickSeekBar, and a tip text, all in a LinearLayout root. Each field is looked up once by id in
 * the constructor. Both inflate overloads build a detached tree and finish in bind.
 */
package com.galrenex.business.device.group.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.device.group.R;
import com.warkiz.tickseekbar.TickSeekBar;

/** View binding for layout quec_device_group_pop_batch_control_number. */
public final class QuecDeviceGroupPopBatchControlNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView decreaseButton;

  @NonNull
  public final TickSeekBar seekBar;

  @NonNull
  public final TextView increaseButton;

  @NonNull
  public final TextView tipText;

  private QuecDeviceGroupPopBatchControlNumberBinding(@NonNull View rootView) {
    // A root that is not a LinearLayout fails here with ClassCastException.
    this.rootView = (LinearLayout) rootView;
    this.closeButton = rootView.findViewById(R.id.closeButton);
    this.nameText = rootView.findViewById(R.id.nameText);
    this.confirmButton = rootView.findViewById(R.id.confirmButton);
    this.contentLayout = rootView.findViewById(R.id.contentLayout);
    this.valueText = rootView.findViewById(R.id.valueText);
    this.decreaseButton = rootView.findViewById(R.id.decreaseButton);
    // A view of another class under id seekBar throws ClassCastException at this assignment,
    // because findViewById casts to the field type.
    this.seekBar = rootView.findViewById(R.id.seekBar);
    this.increaseButton = rootView.findViewById(R.id.increaseButton);
    this.tipText = rootView.findViewById(R.id.tipText);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceGroupPopBatchControlNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceGroupPopBatchControlNumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so the tree is added at most once, in the
    // branch below.
    View root = inflater.inflate(R.layout.quec_device_group_pop_batch_control_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceGroupPopBatchControlNumberBinding bind(@NonNull View rootView) {
    // Each call makes a new binding.
    return new QuecDeviceGroupPopBatchControlNumberBinding(rootView);
  }
}
