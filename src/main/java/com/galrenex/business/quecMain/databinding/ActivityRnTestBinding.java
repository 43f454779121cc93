/*
 * A ViewBinding whose only state is its root LinearLayout, returned by getRoot; no child views are
 * bound.
 */
package com.galrenex.business.quecMain.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityRnTestBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
