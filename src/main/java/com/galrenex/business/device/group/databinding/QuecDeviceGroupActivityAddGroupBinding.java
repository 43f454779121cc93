/*
 * Gives typed access to the add-group screen layout: a title bar, a name input and a confirm text
 * view under a LinearLayout root. The constructor resolves every view once, while inflate builds
 * the tree, optionally adds it to a parent, and hands it to bind.
 */
package com.galrenex.business.device.group.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.basic.ui.titlebar.QuecTitleBar;
import com.galrenex.business.device.group.R;

/** View binding for layout quec_device_group_activity_add_group. */
public final class QuecDeviceGroupActivityAddGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QuecTitleBar titleBar;

  @NonNull
  public final EditText etName;

  @NonNull
  public final TextView tvSure;

  private QuecDeviceGroupActivityAddGroupBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    this.titleBar = rootView.findViewById(R.id.titleBar);
    this.etName = rootView.findViewById(R.id.etName);
    this.tvSure = rootView.findViewById(R.id.tvSure);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceGroupActivityAddGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_ attributes on the XML root are not applied against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceGroupActivityAddGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quec_device_group_activity_add_group, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceGroupActivityAddGroupBinding bind(@NonNull View rootView) {
    // No inflation happens here, so the root passed in must already contain the three ids.
    return new QuecDeviceGroupActivityAddGroupBinding(rootView);
  }
}
