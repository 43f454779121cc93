/*
 * Binds the device group list fragment layout: a title bar, an included no-data block, a
 * QuecErrorView, a SmartRefreshLayout and a SwipeRecyclerView, all under a LinearLayout root. The
 * included block is wrapped by calling QuecDeviceGroupNoDataBinding.bind on the view with id
 * layoutNoData, so that view must be a LinearLayout. Views are found once in the constructor,
 * which inflate and bind both reach.
 */
package com.galrenex.business.device.group.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.basic.ui.titlebar.QuecTitleBar;
import com.galrenex.basic.ui.views.QuecErrorView;
import com.galrenex.business.device.group.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/** View binding for layout quec_device_group_fragment_device_group. */
public final class QuecDeviceGroupFragmentDeviceGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QuecTitleBar titleBar;

  @NonNull
  public final QuecDeviceGroupNoDataBinding layoutNoData;

  @NonNull
  public final QuecErrorView statusView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final SwipeRecyclerView recyclerView;

  private QuecDeviceGroupFragmentDeviceGroupBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    this.titleBar = rootView.findViewById(R.id.titleBar);
    // A view with id layoutNoData that is not a LinearLayout makes the nested bind throw
    // ClassCastException.
    this.layoutNoData = QuecDeviceGroupNoDataBinding.bind(rootView.findViewById(R.id.layoutNoData));
    this.statusView = rootView.findViewById(R.id.statusView);
    this.refreshLayout = rootView.findViewById(R.id.refreshLayout);
    this.recyclerView = rootView.findViewById(R.id.recyclerView);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceGroupFragmentDeviceGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root without layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceGroupFragmentDeviceGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quec_device_group_fragment_device_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceGroupFragmentDeviceGroupBinding bind(@NonNull View rootView) {
    // No inflation happens here, so the given root must already hold every id looked up above.
    return new QuecDeviceGroupFragmentDeviceGroupBinding(rootView);
  }
}
