/*
 * Holds the views of the group device create screen, rooted at a LinearLayout: a toolbar, name and
 * room rows with their hints and arrows, a device count over a RecyclerView, a common-used switch,
 * a share-manager row, and dismiss and save actions. Both inflate forms end in bind, which casts
 * the root and finds each child by id once, so callers read fields without searching the tree
 * again.
 */
package com.galrenex.business.group.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.group.R;
import com.kyleduo.switchbutton.SwitchButton;

/** View binding for layout quec_group_activity_group_create. */
public final class QuecGroupActivityGroupCreateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout clEditName;

  @NonNull
  public final TextView tvNameHint;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final ImageView ivNameArrow;

  @NonNull
  public final LinearLayout clGroupDeviceCreate;

  @NonNull
  public final TextView tvDeviceNum;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout clRoomName;

  @NonNull
  public final TextView tvRoomHint;

  @NonNull
  public final TextView tvRoomName;

  @NonNull
  public final ImageView ivRoomArrow;

  @NonNull
  public final SwitchButton switchCommonUsed;

  @NonNull
  public final LinearLayout clShareManager;

  @NonNull
  public final TextView tvDismissGroup;

  @NonNull
  public final TextView tvSave;

  private QuecGroupActivityGroupCreateBinding(@NonNull View rootView) {
    // The cast needs the layout's root to stay a LinearLayout; bind on any other view throws
    // ClassCastException.
    this.rootView = (LinearLayout) rootView;
    // Each lookup yields null if the id is absent below the root, so the layout must keep every id
    // named here.
    this.toolbar = rootView.findViewById(R.id.toolbar);
    this.clEditName = rootView.findViewById(R.id.clEditName);
    this.tvNameHint = rootView.findViewById(R.id.tvNameHint);
    this.tvGroupName = rootView.findViewById(R.id.tvGroupName);
    this.ivNameArrow = rootView.findViewById(R.id.ivNameArrow);
    this.clGroupDeviceCreate = rootView.findViewById(R.id.clGroupDeviceCreate);
    this.tvDeviceNum = rootView.findViewById(R.id.tvDeviceNum);
    this.recyclerView = rootView.findViewById(R.id.recyclerView);
    this.clRoomName = rootView.findViewById(R.id.clRoomName);
    this.tvRoomHint = rootView.findViewById(R.id.tvRoomHint);
    this.tvRoomName = rootView.findViewById(R.id.tvRoomName);
    this.ivRoomArrow = rootView.findViewById(R.id.ivRoomArrow);
    this.switchCommonUsed = rootView.findViewById(R.id.switchCommonUsed);
    this.clShareManager = rootView.findViewById(R.id.clShareManager);
    this.tvDismissGroup = rootView.findViewById(R.id.tvDismissGroup);
    this.tvSave = rootView.findViewById(R.id.tvSave);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecGroupActivityGroupCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent drops the root's layout attributes until the view is added to a
    // view group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecGroupActivityGroupCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the layout root, not the parent; the parent still
    // supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.quec_group_activity_group_create, parent, false);
    // Asking to attach requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecGroupActivityGroupCreateBinding bind(@NonNull View rootView) {
    return new QuecGroupActivityGroupCreateBinding(rootView);
  }
}
