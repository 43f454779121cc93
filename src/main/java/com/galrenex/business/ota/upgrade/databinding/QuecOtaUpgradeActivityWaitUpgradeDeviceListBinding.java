/*
 * Wraps the inflated pending-upgrade device list layout: a title area, a retry view, the scrolling
 * content with the auto-upgrade row, a refreshable list, the empty state and the upgrade-all
 * button. Views are resolved once by id in the private constructor. Both inflate overloads reach
 * that constructor through bind. The root view must be a LinearLayout, because the constructor
 * casts it.
 */
package com.galrenex.business.ota.upgrade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.galrenex.basic.ui.titlebar.QuecTitleBar;
import com.galrenex.business.ota.upgrade.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** View binding for layout quec_ota_upgrade_activity_wait_upgrade_device_list. */
public final class QuecOtaUpgradeActivityWaitUpgradeDeviceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QuecTitleBar titleBar;
  @NonNull
  public final View titleLayout;
  @NonNull
  public final View retryLayout;
  @NonNull
  public final View contentLayout;
  @NonNull
  public final NestedScrollView scrollView;
  @NonNull
  public final View autoUpgradeLayout;
  @NonNull
  public final TextView tvAutoUpgradeStatus;
  @NonNull
  public final SmartRefreshLayout refreshLayout;
  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  public final View emptyLayout;
  @NonNull
  public final ImageView ivEmpty;
  @NonNull
  public final View btnUpgradeAll;

  private QuecOtaUpgradeActivityWaitUpgradeDeviceListBinding(@NonNull View rootView) {
    // A root of any other type makes this cast throw a ClassCastException.
    this.rootView = (LinearLayout) rootView;
    this.titleBar = rootView.findViewById(R.id.titleBar);
    this.titleLayout = rootView.findViewById(R.id.titleLayout);
    this.retryLayout = rootView.findViewById(R.id.retryLayout);
    this.contentLayout = rootView.findViewById(R.id.contentLayout);
    this.scrollView = rootView.findViewById(R.id.scrollView);
    this.autoUpgradeLayout = rootView.findViewById(R.id.autoUpgradeLayout);
    this.tvAutoUpgradeStatus = rootView.findViewById(R.id.tvAutoUpgradeStatus);
    this.refreshLayout = rootView.findViewById(R.id.refreshLayout);
    this.recyclerView = rootView.findViewById(R.id.recyclerView);
    this.emptyLayout = rootView.findViewById(R.id.emptyLayout);
    this.ivEmpty = rootView.findViewById(R.id.ivEmpty);
    this.btnUpgradeAll = rootView.findViewById(R.id.btnUpgradeAll);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecOtaUpgradeActivityWaitUpgradeDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout params declared on the XML root are not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecOtaUpgradeActivityWaitUpgradeDeviceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the parent, when given, only supplies layout
    // params.
    View root = inflater.inflate(R.layout.quec_ota_upgrade_activity_wait_upgrade_device_list, parent, false);
    // A null parent combined with true throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecOtaUpgradeActivityWaitUpgradeDeviceListBinding bind(@NonNull View rootView) {
    return new QuecOtaUpgradeActivityWaitUpgradeDeviceListBinding(rootView);
  }
}
