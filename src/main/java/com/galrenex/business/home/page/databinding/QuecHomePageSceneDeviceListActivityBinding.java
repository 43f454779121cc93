/*
 * Binds the scene device list activity layout, whose ConstraintLayout root holds a frame
 * container, a MaterialToolbar and a selection text view. Inflating always routes through bind.
 * bind checks the three ids in order and throws a NullPointerException naming the first one it
 * cannot find.
 */
package com.galrenex.business.home.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.galrenex.business.home.page.R;

public final class QuecHomePageSceneDeviceListActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final MaterialToolbar toolbarView;

  @NonNull
  public final TextView selectedText;

  private QuecHomePageSceneDeviceListActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameLayout, @NonNull MaterialToolbar toolbarView,
      @NonNull TextView selectedText) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.toolbarView = toolbarView;
    this.selectedText = selectedText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecHomePageSceneDeviceListActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecHomePageSceneDeviceListActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the layout root rather than the parent;
    // attaching is done by addView when requested, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.quec_home_page_scene_device_list_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecHomePageSceneDeviceListActivityBinding bind(@NonNull View rootView) {
    int id;
    // Same labeled-block pattern: id is set before each lookup, so the failure path knows which
    // view was missing.
    missingId: {
      id = R.id.frame;
      FrameLayout frameLayout = rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbarView = rootView.findViewById(id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.tv_seleted;
      TextView selectedText = rootView.findViewById(id);
      if (selectedText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, or a ClassCastException is
      // thrown.
      return new QuecHomePageSceneDeviceListActivityBinding((ConstraintLayout) rootView,
          frameLayout, toolbarView, selectedText);
    }
    // Only reached via break, with id still holding the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
