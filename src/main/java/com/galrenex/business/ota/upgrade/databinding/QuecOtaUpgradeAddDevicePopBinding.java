/*
 * Wraps the add-device popup layout: its cancel and confirm texts and its device list. The views
 * are found once by id in the private constructor, which is reached through bind from both inflate
 * overloads. The root must be a LinearLayout.
 */
package com.galrenex.business.ota.upgrade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.ota.upgrade.R;

/** View binding for layout quec_ota_upgrade_add_device_pop. */
public final class QuecOtaUpgradeAddDevicePopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;
  @NonNull
  public final TextView tvConfirm;
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The LinearLayout cast and the three lookups assume the layout holds these ids; a missing id
   * leaves its field null.
   */
  private QuecOtaUpgradeAddDevicePopBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    this.tvCancel = rootView.findViewById(R.id.tvCancel);
    this.tvConfirm = rootView.findViewById(R.id.tvConfirm);
    this.recyclerView = rootView.findViewById(R.id.recyclerView);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecOtaUpgradeAddDevicePopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecOtaUpgradeAddDevicePopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; only attachToParent true attaches, and then parent must not
    // be null.
    View root = inflater.inflate(R.layout.quec_ota_upgrade_add_device_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecOtaUpgradeAddDevicePopBinding bind(@NonNull View rootView) {
    return new QuecOtaUpgradeAddDevicePopBinding(rootView);
  }
}
