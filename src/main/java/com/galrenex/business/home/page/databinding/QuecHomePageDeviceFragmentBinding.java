/*
 * Binds the home device page's layout, whose FrameLayout root holds a background image, the
 * HomeToolbar, and a push layout with its close button. Both inflate overloads end in bind, and
 * bind calls the private constructor, so every instance looks up its four views once in the same
 * way.
 */
package com.galrenex.business.home.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.home.page.R;
import com.galrenex.business.home.page.view.HomeToolbar;

/** View binding for layout quec_home_page_device_fragment. */
public final class QuecHomePageDeviceFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView toolbarBackground;

  @NonNull
  public final HomeToolbar toolbar;

  @NonNull
  public final FrameLayout phoneSmsPushLayout;

  @NonNull
  public final ImageView phoneSmsPushClose;

  private QuecHomePageDeviceFragmentBinding(@NonNull View rootView) {
    // The cast throws ClassCastException if the view's root is not a FrameLayout, so bind accepts
    // only the root of this layout.
    this.rootView = (FrameLayout) rootView;
    this.toolbarBackground = rootView.findViewById(R.id.toolbarBackground);
    this.toolbar = rootView.findViewById(R.id.toolbar);
    this.phoneSmsPushLayout = rootView.findViewById(R.id.phoneSmsPushLayout);
    this.phoneSmsPushClose = rootView.findViewById(R.id.phoneSmsPushClose);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecHomePageDeviceFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecHomePageDeviceFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent stays false lets the inflater build layout params from
    // the parent but still return the inflated root. Attaching is then done by hand, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.quec_home_page_device_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecHomePageDeviceFragmentBinding bind(@NonNull View rootView) {
    return new QuecHomePageDeviceFragmentBinding(rootView);
  }
}
