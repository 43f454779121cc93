/*
 * Gives typed access to the device list fragment's layout, which is rooted in a ConstraintLayout.
 * It holds plain views such as the banner container, verify bar, refresh layout, swipe list and
 * error view. It also holds four nested bindings for included layouts, each built by calling that
 * layout binding's bind on the view found under its include id. The whole tree, nested parts
 * included, is resolved once in the private constructor, reached from inflate or bind.
 */
package com.galrenex.business.device.list.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.galrenex.basic.ui.views.QuecErrorView;
import com.galrenex.business.device.list.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/** View binding for layout quec_device_list_fragment. */
public final class QuecDeviceListFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final LinearLayout verifyBar;

  @NonNull
  public final TextView verifyText;

  @NonNull
  public final ImageView verifyCloseButton;

  /**
   * Nested binding of the guide include; its link texts are reached through it rather than by id
   * lookups on this root.
   */
  @NonNull
  public final QuecDeviceListGuideIncludeBinding guideInclude;

  @NonNull
  public final QuecDeviceListAddDeviceIncludeBinding addDeviceInclude;

  @NonNull
  public final QuecDeviceListEmptyIncludeBinding emptyInclude;

  @NonNull
  public final QuecDeviceListNoDeviceIncludeBinding noDeviceLayout;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final SwipeRecyclerView recyclerView;

  @NonNull
  public final QuecErrorView errorView;

  /**
   * Typed only as View, so code that needs a specific widget type must cast it.
   */
  @NonNull
  public final View bottomBar;

  @NonNull
  public final View searchBottomBar;

  private QuecDeviceListFragmentBinding(@NonNull View rootView) {
    // The root is cast to ConstraintLayout, unlike the popup bindings, so this layout's root must
    // be one.
    this.rootView = (ConstraintLayout) rootView;
    this.bannerContainer = rootView.findViewById(R.id.bannerContainer);
    this.verifyBar = rootView.findViewById(R.id.verifyBar);
    this.verifyText = rootView.findViewById(R.id.verifyText);
    this.verifyCloseButton = rootView.findViewById(R.id.verifyCloseButton);
    // Each include is found by the id on its include tag and handed to the nested bind. That bind
    // casts the view to LinearLayout, so the found view must be the included layout's LinearLayout
    // root for the cast to succeed.
    this.guideInclude = QuecDeviceListGuideIncludeBinding.bind(rootView.findViewById(R.id.guideInclude));
    this.addDeviceInclude = QuecDeviceListAddDeviceIncludeBinding.bind(rootView.findViewById(R.id.addDeviceInclude));
    this.emptyInclude = QuecDeviceListEmptyIncludeBinding.bind(rootView.findViewById(R.id.emptyInclude));
    this.noDeviceLayout = QuecDeviceListNoDeviceIncludeBinding.bind(rootView.findViewById(R.id.noDeviceLayout));
    this.refreshLayout = rootView.findViewById(R.id.refreshLayout);
    this.recyclerView = rootView.findViewById(R.id.recyclerView);
    this.errorView = rootView.findViewById(R.id.errorView);
    this.bottomBar = rootView.findViewById(R.id.bottomBar);
    this.searchBottomBar = rootView.findViewById(R.id.searchBottomBar);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecDeviceListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecDeviceListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches separately below, so the parent's layout
    // params apply either way.
    View root = inflater.inflate(R.layout.quec_device_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecDeviceListFragmentBinding bind(@NonNull View rootView) {
    return new QuecDeviceListFragmentBinding(rootView);
  }
}
