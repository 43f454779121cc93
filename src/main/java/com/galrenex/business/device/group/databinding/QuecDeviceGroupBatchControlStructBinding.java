/*
 * Binds the batch control structure screen: a title bar, then a batch bar holding a selection
 * switch and a select-all group with two text views, then a RecyclerView and a submit text view,
 * all under a LinearLayout root. Each field is filled once in the constructor by id lookup, so the
 * fields refer only to the tree that was bound. Both inflate overloads inflate detached and finish
 * through bind.
 */
package com.galrenex.business.device.group.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.galrenex.basic.ui.titlebar.QuecTitleBar;
import com.galrenex.business.device.group.R;

/** View binding for layout quec_device_group_batch_control_struct. */
public final class QuecDeviceGroupBatchControlStructBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QuecTitleBar titleBar;

  @NonNull
  public final LinearLayout batchBar;

  /**
   * Typed as CompoundButton, so users of the binding get only the checked-state API, and the
   * layout may use any CompoundButton subclass under this id.
   */
  @NonNull
  public final CompoundButton selectionSwitch;

  @NonNull
  public final LinearLayout selectAllView;

  @NonNull
  public final TextView selectAllText;

  @NonNull
  public final TextView selectAllTextDark;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView submitButton;

  private QuecDeviceGroupBatchControlStructBinding(@NonNull View rootView) {
    // bind requires a LinearLayout root; any other root class throws ClassCastException before any
    // lookup.
    this.rootView = (LinearLayout) rootView;
    this.titleBar = rootView.findViewById(R.id.titleBar);
    this.batchBar = rootView.findViewById(R.id.batchBar);
    this.selectionSwitch = rootView.findViewById(R.id.selectionSwitch);
    this.selectAllView = rootView.findViewById(R.id.selectAllView);
    this.selectAllText = rootView.findViewById(R.id.selectAllText);
    this.selectAllTextDark = rootView.findViewById(R.id.selectAllTextDark);
    this.recyclerView = rootView.findViewById(R.id.recyclerView);
    this.submitButton = rootView.findViewById(R.id.submitButton);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceGroupBatchControlStructBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceGroupBatchControlStructBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // At this step parent only supplies layout params; adding to it happens in the branch below.
    View root = inflater.inflate(R.layout.quec_device_group_batch_control_struct, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceGroupBatchControlStructBinding bind(@NonNull View rootView) {
    return new QuecDeviceGroupBatchControlStructBinding(rootView);
  }
}
