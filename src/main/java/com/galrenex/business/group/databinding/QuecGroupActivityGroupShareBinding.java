/*
 * Holds the views of the shared group device screen: a toolbar, texts for device name, device
 * count and room name, a common-used switch and a dismiss action. The inflate forms funnel into
 * bind, which casts the root to LinearLayout and resolves each child by id a single time.
 */
package com.galrenex.business.group.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.group.R;
import com.kyleduo.switchbutton.SwitchButton;

/** View binding for layout quec_group_activity_group_share. */
public final class QuecGroupActivityGroupShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView deviceNameText;

  @NonNull
  public final TextView deviceNumText;

  @NonNull
  public final TextView roomNameText;

  @NonNull
  public final SwitchButton commonUsedSwitch;

  @NonNull
  public final TextView tvDismissGroup;

  private QuecGroupActivityGroupShareBinding(@NonNull View rootView) {
    // Fails with ClassCastException unless the view passed to bind is this layout's LinearLayout
    // root.
    this.rootView = (LinearLayout) rootView;
    // A missing id gives a null field, so the layout must keep all six ids.
    this.toolbar = rootView.findViewById(R.id.toolbar);
    this.deviceNameText = rootView.findViewById(R.id.deviceNameText);
    this.deviceNumText = rootView.findViewById(R.id.deviceNumText);
    this.roomNameText = rootView.findViewById(R.id.roomNameText);
    this.commonUsedSwitch = rootView.findViewById(R.id.commonUsedSwitch);
    this.tvDismissGroup = rootView.findViewById(R.id.tvDismissGroup);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecGroupActivityGroupShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecGroupActivityGroupShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the root itself for bind; the parent only lends layout params.
    View root = inflater.inflate(R.layout.quec_group_activity_group_share, parent, false);
    // A true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecGroupActivityGroupShareBinding bind(@NonNull View rootView) {
    return new QuecGroupActivityGroupShareBinding(rootView);
  }
}
