/*
 * Wraps the inflated single-device upgrade screen layout and keeps typed references to its title
 * bar, progress bar, texts, empty-state views and the containers that switch between states. The
 * views are looked up once by id in the private constructor. That constructor is reached only
 * through bind, and both inflate overloads delegate to bind. The root view must be a LinearLayout.
 */
package com.galrenex.business.ota.upgrade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.basic.ui.titlebar.QuecTitleBar;
import com.galrenex.business.ota.upgrade.R;

/** View binding for layout quec_ota_upgrade_activity_single_upgrade. */
public final class QuecOtaUpgradeActivitySingleUpgradeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QuecTitleBar titleBar;
  @NonNull
  public final ProgressBar progressUpgrade;
  @NonNull
  public final TextView tvUpgradeInfo;
  @NonNull
  public final TextView tvEmpty;
  @NonNull
  public final TextView tvCurrentVersion;
  @NonNull
  public final TextView tvPlanName;
  @NonNull
  public final TextView tvUpgradeButton;
  @NonNull
  public final ImageView ivEmpty;
  @NonNull
  public final View layoutUpgradeInfo;
  @NonNull
  public final View layoutUpgradeButton;
  @NonNull
  public final View layoutNoDevice;
  @NonNull
  public final View layoutEmpty;
  @NonNull
  public final View viewUpdateHeader;
  @NonNull
  public final View viewUpdateFooter;
  @NonNull
  public final View layoutStartUpgrade;
  @NonNull
  public final View layoutUpgradeOption;
  @NonNull
  public final View layoutNetworkError;
  @NonNull
  public final View layoutContent;

  private QuecOtaUpgradeActivitySingleUpgradeBinding(@NonNull View rootView) {
    // Any other root type throws a ClassCastException here.
    this.rootView = (LinearLayout) rootView;
    this.titleBar = rootView.findViewById(R.id.titleBar);
    this.progressUpgrade = rootView.findViewById(R.id.progressUpgrade);
    this.tvUpgradeInfo = rootView.findViewById(R.id.tvUpgradeInfo);
    this.tvEmpty = rootView.findViewById(R.id.tvEmpty);
    this.tvCurrentVersion = rootView.findViewById(R.id.tvCurrentVersion);
    this.tvPlanName = rootView.findViewById(R.id.tvPlanName);
    this.tvUpgradeButton = rootView.findViewById(R.id.tvUpgradeButton);
    this.ivEmpty = rootView.findViewById(R.id.ivEmpty);
    this.layoutUpgradeInfo = rootView.findViewById(R.id.layoutUpgradeInfo);
    this.layoutUpgradeButton = rootView.findViewById(R.id.layoutUpgradeButton);
    this.layoutNoDevice = rootView.findViewById(R.id.layoutNoDevice);
    this.layoutEmpty = rootView.findViewById(R.id.layoutEmpty);
    this.viewUpdateHeader = rootView.findViewById(R.id.viewUpdateHeader);
    this.viewUpdateFooter = rootView.findViewById(R.id.viewUpdateFooter);
    this.layoutStartUpgrade = rootView.findViewById(R.id.layoutStartUpgrade);
    this.layoutUpgradeOption = rootView.findViewById(R.id.layoutUpgradeOption);
    this.layoutNetworkError = rootView.findViewById(R.id.layoutNetworkError);
    this.layoutContent = rootView.findViewById(R.id.layoutContent);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecOtaUpgradeActivitySingleUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root with no parent, so the XML root's layout params are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecOtaUpgradeActivitySingleUpgradeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to inflate as false on purpose; the parent still provides layout
    // params, and attaching happens below only when asked.
    View root = inflater.inflate(R.layout.quec_ota_upgrade_activity_single_upgrade, parent, false);
    // A true flag needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecOtaUpgradeActivitySingleUpgradeBinding bind(@NonNull View rootView) {
    return new QuecOtaUpgradeActivitySingleUpgradeBinding(rootView);
  }
}
