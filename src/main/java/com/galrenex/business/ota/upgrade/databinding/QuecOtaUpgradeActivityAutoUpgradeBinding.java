/*
 * Wraps the inflated auto-upgrade screen layout and keeps a typed reference to each of its views,
 * looked up once by id. Both inflate overloads end in bind, and bind ends in the private
 * constructor, so every path resolves the views the same way. The layout's root must be a
 * LinearLayout, because the constructor casts it.
 */
package com.galrenex.business.ota.upgrade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.galrenex.basic.ui.titlebar.QuecTitleBar;
import com.galrenex.business.ota.upgrade.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** View binding for layout quec_ota_upgrade_activity_auto_upgrade. */
public final class QuecOtaUpgradeActivityAutoUpgradeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QuecTitleBar titleBar;
  @NonNull
  public final View stickyHeader;
  @NonNull
  public final NestedScrollView scrollView;
  @NonNull
  public final View headerLayout;
  @NonNull
  public final View normalHeader;
  @NonNull
  public final ImageView switchImage;
  @NonNull
  public final View addDeviceEntry;
  @NonNull
  public final SmartRefreshLayout refreshLayout;
  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  public final View noMoreView;
  @NonNull
  public final View emptyView;
  @NonNull
  public final ImageView emptyImage;
  @NonNull
  public final View addDeviceButton;

  private QuecOtaUpgradeActivityAutoUpgradeBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    this.titleBar = rootView.findViewById(R.id.titleBar);
    this.stickyHeader = rootView.findViewById(R.id.stickyHeader);
    this.scrollView = rootView.findViewById(R.id.scrollView);
    this.headerLayout = rootView.findViewById(R.id.headerLayout);
    this.normalHeader = rootView.findViewById(R.id.normalHeader);
    this.switchImage = rootView.findViewById(R.id.switchImage);
    this.addDeviceEntry = rootView.findViewById(R.id.addDeviceEntry);
    this.refreshLayout = rootView.findViewById(R.id.refreshLayout);
    this.recyclerView = rootView.findViewById(R.id.recyclerView);
    this.noMoreView = rootView.findViewById(R.id.noMoreView);
    this.emptyView = rootView.findViewById(R.id.emptyView);
    this.emptyImage = rootView.findViewById(R.id.emptyImage);
    this.addDeviceButton = rootView.findViewById(R.id.addDeviceButton);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecOtaUpgradeActivityAutoUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML are not applied against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecOtaUpgradeActivityAutoUpgradeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false, so the parent only supplies layout params; when asked,
    // attaching is done by hand just below.
    View root = inflater.inflate(R.layout.quec_ota_upgrade_activity_auto_upgrade, parent, false);
    // Passing true with a null parent throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecOtaUpgradeActivityAutoUpgradeBinding bind(@NonNull View rootView) {
    return new QuecOtaUpgradeActivityAutoUpgradeBinding(rootView);
  }
}
