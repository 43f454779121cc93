/*
 * Exposes a ConstraintLayout root through ViewBinding; it has no inflate or bind factory and no
 * child view fields.
 */
package com.galrenex.business.home.page.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class QuecHomePageSceneToolbarBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
