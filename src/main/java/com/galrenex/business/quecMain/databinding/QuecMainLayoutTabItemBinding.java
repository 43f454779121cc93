/*
 * A ViewBinding holding only a root ConstraintLayout, returned by getRoot; it declares no
 * child-view fields and no inflate or bind methods.
 */
package com.galrenex.business.quecMain.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class QuecMainLayoutTabItemBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
