/*
 * A ViewBinding that exposes only a root ConstraintLayout through getRoot; it declares no
 * child-view fields and no factory methods.
 */
package com.galrenex.business.quecMain.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityAwakenBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
