/*
 * Binds the device menu layout used without families: rename, share and delete entries, each a
 * LinearLayout row holding an icon and a label. The nine views are looked up once in the
 * constructor and kept in final public fields. Callers set listeners on the row layouts and change
 * the icons and labels in place, since the binding never looks them up again.
 */
package com.galrenex.business.home.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.home.page.R;

/** View binding for layout quec_home_page_layout_device_without_family_menu. */
public final class QuecHomePageLayoutDeviceWithoutFamilyMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout renameLayout;

  @NonNull
  public final ImageView renameIcon;

  @NonNull
  public final TextView renameText;

  @NonNull
  public final LinearLayout shareLayout;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final TextView shareText;

  @NonNull
  public final LinearLayout deleteLayout;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final TextView deleteText;

  private QuecHomePageLayoutDeviceWithoutFamilyMenuBinding(@NonNull View rootView) {
    // The root must be a LinearLayout, or this cast throws ClassCastException before any lookup
    // runs.
    this.rootView = (LinearLayout) rootView;
    // Each lookup searches the whole tree under the root. A missing id leaves its field null
    // despite the NonNull mark, and a view of another class throws ClassCastException.
    this.renameLayout = rootView.findViewById(R.id.renameLayout);
    this.renameIcon = rootView.findViewById(R.id.renameIcon);
    this.renameText = rootView.findViewById(R.id.renameText);
    this.shareLayout = rootView.findViewById(R.id.shareLayout);
    this.shareIcon = rootView.findViewById(R.id.shareIcon);
    this.shareText = rootView.findViewById(R.id.shareText);
    this.deleteLayout = rootView.findViewById(R.id.deleteLayout);
    this.deleteIcon = rootView.findViewById(R.id.deleteIcon);
    this.deleteText = rootView.findViewById(R.id.deleteText);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecHomePageLayoutDeviceWithoutFamilyMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecHomePageLayoutDeviceWithoutFamilyMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the returned view is always the inflated root,
    // whether or not it is attached.
    View root = inflater.inflate(R.layout.quec_home_page_layout_device_without_family_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecHomePageLayoutDeviceWithoutFamilyMenuBinding bind(@NonNull View rootView) {
    return new QuecHomePageLayoutDeviceWithoutFamilyMenuBinding(rootView);
  }
}
