/*
 * Binds the quec_main_activity_main layout to typed fields. inflate builds the view tree and hands
 * it to bind, which finds frame and ry_tab by ID and wraps them with the root. Any missing view
 * ends bind with a NullPointerException naming that ID, so a partly filled binding is never
 * returned.
 */
package com.galrenex.business.quecMain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.quecMain.R$id;
import com.galrenex.business.quecMain.R$layout;

public final class QuecMainActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RecyclerView recyclerTab;

  private QuecMainActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameLayout, @NonNull RecyclerView recyclerTab) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.recyclerTab = recyclerTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecMainActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecMainActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; attaching is done by hand below, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R$layout.quec_main_activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecMainActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup jump straight to the error while id still holds the ID
    // being looked up; for example, if frame is found but ry_tab is not, the message names ry_tab.
    missingId: {
      id = R$id.frame;
      FrameLayout frameLayout = rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R$id.ry_tab;
      RecyclerView recyclerTab = rootView.findViewById(id);
      if (recyclerTab == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other type makes bind throw
      // ClassCastException.
      return new QuecMainActivityMainBinding((LinearLayout) rootView, frameLayout, recyclerTab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
