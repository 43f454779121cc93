/*
 * Wraps the inflated single-version screen layout: a title bar, a loading view, an empty image,
 * the version list container and a version text. The views are looked up once by id in the private
 * constructor, which every entry point reaches through bind. The root must be a LinearLayout.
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
import androidx.viewbinding.ViewBinding;
import com.galrenex.basic.ui.titlebar.QuecTitleBar;
import com.galrenex.business.ota.upgrade.R;

/** View binding for layout quec_ota_upgrade_activity_single_version. */
public final class QuecOtaUpgradeActivitySingleVersionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QuecTitleBar backButton;
  @NonNull
  public final View loadingView;
  @NonNull
  public final ImageView emptyImage;
  @NonNull
  public final View versionList;
  @NonNull
  public final TextView versionText;

  /**
   * Each lookup returns null for an id the layout lacks, so the layout must define all five ids.
   */
  private QuecOtaUpgradeActivitySingleVersionBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    this.backButton = rootView.findViewById(R.id.backButton);
    this.loadingView = rootView.findViewById(R.id.loadingView);
    this.emptyImage = rootView.findViewById(R.id.emptyImage);
    this.versionList = rootView.findViewById(R.id.versionList);
    this.versionText = rootView.findViewById(R.id.versionText);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecOtaUpgradeActivitySingleVersionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so nothing is attached and the root's XML layout params are
    // ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecOtaUpgradeActivitySingleVersionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the parent, if any, only shapes the layout params.
    View root = inflater.inflate(R.layout.quec_ota_upgrade_activity_single_version, parent, false);
    // Attaching with a null parent throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecOtaUpgradeActivitySingleVersionBinding bind(@NonNull View rootView) {
    return new QuecOtaUpgradeActivitySingleVersionBinding(rootView);
  }
}
