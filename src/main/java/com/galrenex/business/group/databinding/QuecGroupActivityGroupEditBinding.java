/*
 * Holds the views of the group device edit list: a header with back, cancel, a tip and save, a
 * limit tip, and a SmartRefreshLayout around the RecyclerView of devices. inflate goes through
 * bind, which casts the root to LinearLayout and looks up each child by id once.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.galrenex.business.group.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** View binding for layout quec_group_activity_group_edit. */
public final class QuecGroupActivityGroupEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tvBack;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView limitTip;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private QuecGroupActivityGroupEditBinding(@NonNull View rootView) {
    // bind needs the layout's root LinearLayout; another view type fails the cast.
    this.rootView = (LinearLayout) rootView;
    this.tvBack = rootView.findViewById(R.id.tvBack);
    this.tvCancel = rootView.findViewById(R.id.tvCancel);
    this.tipText = rootView.findViewById(R.id.tipText);
    this.tvSave = rootView.findViewById(R.id.tvSave);
    this.limitTip = rootView.findViewById(R.id.limitTip);
    this.refreshLayout = rootView.findViewById(R.id.refreshLayout);
    this.recyclerView = rootView.findViewById(R.id.recyclerView);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecGroupActivityGroupEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are dropped until it is added to a view group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecGroupActivityGroupEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes inflate return the layout root so bind gets it; the parent only gives
    // layout params and addView below attaches it.
    View root = inflater.inflate(R.layout.quec_group_activity_group_edit, parent, false);
    // Attaching requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecGroupActivityGroupEditBinding bind(@NonNull View rootView) {
    return new QuecGroupActivityGroupEditBinding(rootView);
  }
}
