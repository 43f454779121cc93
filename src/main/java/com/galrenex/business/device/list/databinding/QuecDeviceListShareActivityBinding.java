/*
 * Gives typed access to the share screen's layout: a QuecTitleBar, device name and share code
 * texts, a share code image and a share button. The activity inflates it with the one-argument
 * inflate, then sets up the title bar, the name text and the button listener. It fills the code
 * text and image once the share request returns.
 */
package com.galrenex.business.device.list.databinding;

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
import com.galrenex.business.device.list.R;

/** View binding for layout quec_device_list_share_activity. */
public final class QuecDeviceListShareActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QuecTitleBar titleBar;

  @NonNull
  public final TextView deviceNameText;

  @NonNull
  public final TextView shareCodeText;

  @NonNull
  public final ImageView shareCodeImage;

  @NonNull
  public final TextView shareButton;

  private QuecDeviceListShareActivityBinding(@NonNull View rootView) {
    // A root that is not a LinearLayout makes this cast throw before any child lookup.
    this.rootView = (LinearLayout) rootView;
    this.titleBar = rootView.findViewById(R.id.titleBar);
    this.deviceNameText = rootView.findViewById(R.id.deviceNameText);
    this.shareCodeText = rootView.findViewById(R.id.shareCodeText);
    this.shareCodeImage = rootView.findViewById(R.id.shareCodeImage);
    this.shareButton = rootView.findViewById(R.id.shareButton);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceListShareActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // The share activity uses this form, so its tree starts with no parent and is not attached
    // here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceListShareActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quec_device_list_share_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceListShareActivityBinding bind(@NonNull View rootView) {
    return new QuecDeviceListShareActivityBinding(rootView);
  }
}
