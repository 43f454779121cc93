/*
 * Binds the home page layout: a FrameLayout root that holds a QuecErrorView for the page states
 * and a content FrameLayout. inflate creates the views and bind wraps views already inflated, and
 * both end in the private constructor.
 */
package com.galrenex.business.home.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.basic.ui.views.QuecErrorView;
import com.galrenex.business.home.page.R;

/** View binding for layout quec_home_page_fragment. */
public final class QuecHomePageFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final QuecErrorView stateView;

  @NonNull
  public final FrameLayout contentLayout;

  private QuecHomePageFragmentBinding(@NonNull View rootView) {
    this.rootView = (FrameLayout) rootView;
    // findViewById yields null if the layout lacks the id, despite the NonNull mark. Its result is
    // cast to the field's type on assignment, so a view of another class throws ClassCastException
    // here.
    this.stateView = rootView.findViewById(R.id.stateView);
    this.contentLayout = rootView.findViewById(R.id.contentLayout);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecHomePageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecHomePageFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quec_home_page_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecHomePageFragmentBinding bind(@NonNull View rootView) {
    return new QuecHomePageFragmentBinding(rootView);
  }
}
