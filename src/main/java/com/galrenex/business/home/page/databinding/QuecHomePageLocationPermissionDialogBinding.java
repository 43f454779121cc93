/*
 * Binds the location-permission dialog layout to typed fields. Both inflate overloads end in bind,
 * which looks up nine required child views by id and returns a binding holding them plus the
 * LinearLayout root. A caller either inflates a fresh view tree or binds one that already exists.
 * bind throws as soon as one child id cannot be found, so a binding is never built with a missing
 * view.
 */
package com.galrenex.business.home.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.home.page.R;

public final class QuecHomePageLocationPermissionDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final ImageView quitImage;

  @NonNull
  public final RelativeLayout appLocationLayout;

  @NonNull
  public final RelativeLayout systemLocationLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView bluetoothPermissionText;

  @NonNull
  public final TextView goOpenText;

  @NonNull
  public final TextView goSettingText;

  @NonNull
  public final TextView systemBluetoothText;

  private QuecHomePageLocationPermissionDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contentText, @NonNull ImageView quitImage,
      @NonNull RelativeLayout appLocationLayout, @NonNull RelativeLayout systemLocationLayout,
      @NonNull TextView titleText, @NonNull TextView bluetoothPermissionText,
      @NonNull TextView goOpenText, @NonNull TextView goSettingText,
      @NonNull TextView systemBluetoothText) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.quitImage = quitImage;
    this.appLocationLayout = appLocationLayout;
    this.systemLocationLayout = systemLocationLayout;
    this.titleText = titleText;
    this.bluetoothPermissionText = bluetoothPermissionText;
    this.goOpenText = goOpenText;
    this.goSettingText = goSettingText;
    this.systemBluetoothText = systemBluetoothText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecHomePageLocationPermissionDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecHomePageLocationPermissionDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because inflate would otherwise return the parent
    // instead of the layout root. The parent is used only to build layout params, and the addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.quec_home_page_location_permission_dialog, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecHomePageLocationPermissionDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before calling findViewById. When a lookup fails, the break leaves
    // the missing id in that variable for the error path below.
    missingId: {
      id = R.id.content;
      TextView contentText = rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.iv_quit;
      ImageView quitImage = rootView.findViewById(id);
      if (quitImage == null) {
        break missingId;
      }

      id = R.id.rl_go_app_location;
      RelativeLayout appLocationLayout = rootView.findViewById(id);
      if (appLocationLayout == null) {
        break missingId;
      }

      id = R.id.rl_go_system_location;
      RelativeLayout systemLocationLayout = rootView.findViewById(id);
      if (systemLocationLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_bluetooth_permission;
      TextView bluetoothPermissionText = rootView.findViewById(id);
      if (bluetoothPermissionText == null) {
        break missingId;
      }

      id = R.id.tv_go_open;
      TextView goOpenText = rootView.findViewById(id);
      if (goOpenText == null) {
        break missingId;
      }

      id = R.id.tv_go_setting;
      TextView goSettingText = rootView.findViewById(id);
      if (goSettingText == null) {
        break missingId;
      }

      id = R.id.tv_system_bluetooth;
      TextView systemBluetoothText = rootView.findViewById(id);
      if (systemBluetoothText == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new QuecHomePageLocationPermissionDialogBinding((LinearLayout) rootView, contentText,
          quitImage, appLocationLayout, systemLocationLayout, titleText, bluetoothPermissionText,
          goOpenText, goSettingText, systemBluetoothText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its readable
    // resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
