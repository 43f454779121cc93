/*
 * Holds typed references to the 24 views of the hand-config screen: a title bar, ten
 * LinearLayouts, three ImageViews, five TextViews, four RecyclerViews and one NestedScrollView,
 * each found by id once. Callers create the tree through one of the inflate overloads, or call
 * bind on a tree they already have. bind fills every field and getRoot returns the top
 * LinearLayout for the caller to place. The many fields of one type are told apart only by id and
 * argument position, which is where changes here can go wrong without any compiler error.
 */
package com.galrenex.business.smart.config.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.galrenex.basic.ui.titlebar.QuecTitleBar;
import com.galrenex.business.smart.config.R;

/** What the ViewBinding generator would write for quec_smart_config_activity_hand_config.xml. */
public final class QuecSmartConfigActivityHandConfigBinding implements ViewBinding {
    /**
     * Private; getRoot is the only accessor, as the ViewBinding interface requires.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final QuecTitleBar topTitle;
    /**
     * Ten of the fields, from headerLayout through emptyLayout, are LinearLayouts. bind passes
     * them by position, so reordering these constructor parameters without reordering bind
     * compiles but hands each field another container.
     */
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final LinearLayout wifiClosedLayout;
    /**
     * wifiClosedIcon, bleClosedIcon and searchingIcon share the ImageView type, so the same
     * positional care applies to them.
     */
    @NonNull
    public final ImageView wifiClosedIcon;
    @NonNull
    public final ImageView bleClosedIcon;
    @NonNull
    public final LinearLayout exceptionLayout;
    /**
     * Five TextView fields share one type; keep exceptionTitleText and exceptionTipText in the
     * same order in the constructor and in bind, since swapping them would compile silently.
     */
    @NonNull
    public final TextView exceptionTitleText;
    @NonNull
    public final TextView exceptionTipText;
    @NonNull
    public final LinearLayout searchingLayout;
    @NonNull
    public final ImageView searchingIcon;
    @NonNull
    public final LinearLayout deviceHeaderLayout;
    @NonNull
    public final TextView deviceCountText;
    @NonNull
    public final LinearLayout deviceMoreLayout;
    /**
     * deviceRecyclerView, leftRecyclerView, rightRecyclerView and tiledRecyclerView are all
     * RecyclerViews, so a swap among them compiles too.
     */
    @NonNull
    public final RecyclerView deviceRecyclerView;
    @NonNull
    public final LinearLayout slideLayout;
    @NonNull
    public final LinearLayout hintLayout;
    @NonNull
    public final TextView byHandText;
    /**
     * The layout must hold a NestedScrollView or a subclass under this id; a plain ScrollView
     * fails the cast in bind.
     */
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final LinearLayout categoryLayout;
    @NonNull
    public final TextView categoryTitleText;
    @NonNull
    public final RecyclerView leftRecyclerView;
    @NonNull
    public final RecyclerView rightRecyclerView;
    @NonNull
    public final RecyclerView tiledRecyclerView;
    @NonNull
    public final LinearLayout emptyLayout;

    /**
     * The 25 parameters, the root plus 24 views, are positional and must follow the same order as
     * the lookups in bind.
     */
    private QuecSmartConfigActivityHandConfigBinding(@NonNull LinearLayout rootView, @NonNull QuecTitleBar topTitle, @NonNull LinearLayout headerLayout, @NonNull LinearLayout wifiClosedLayout, @NonNull ImageView wifiClosedIcon, @NonNull ImageView bleClosedIcon, @NonNull LinearLayout exceptionLayout, @NonNull TextView exceptionTitleText, @NonNull TextView exceptionTipText, @NonNull LinearLayout searchingLayout, @NonNull ImageView searchingIcon, @NonNull LinearLayout deviceHeaderLayout, @NonNull TextView deviceCountText, @NonNull LinearLayout deviceMoreLayout, @NonNull RecyclerView deviceRecyclerView, @NonNull LinearLayout slideLayout, @NonNull LinearLayout hintLayout, @NonNull TextView byHandText, @NonNull NestedScrollView scrollView, @NonNull LinearLayout categoryLayout, @NonNull TextView categoryTitleText, @NonNull RecyclerView leftRecyclerView, @NonNull RecyclerView rightRecyclerView, @NonNull RecyclerView tiledRecyclerView, @NonNull LinearLayout emptyLayout) {
        this.rootView = rootView;
        this.topTitle = topTitle;
        this.headerLayout = headerLayout;
        this.wifiClosedLayout = wifiClosedLayout;
        this.wifiClosedIcon = wifiClosedIcon;
        this.bleClosedIcon = bleClosedIcon;
        this.exceptionLayout = exceptionLayout;
        this.exceptionTitleText = exceptionTitleText;
        this.exceptionTipText = exceptionTipText;
        this.searchingLayout = searchingLayout;
        this.searchingIcon = searchingIcon;
        this.deviceHeaderLayout = deviceHeaderLayout;
        this.deviceCountText = deviceCountText;
        this.deviceMoreLayout = deviceMoreLayout;
        this.deviceRecyclerView = deviceRecyclerView;
        this.slideLayout = slideLayout;
        this.hintLayout = hintLayout;
        this.byHandText = byHandText;
        this.scrollView = scrollView;
        this.categoryLayout = categoryLayout;
        this.categoryTitleText = categoryTitleText;
        this.leftRecyclerView = leftRecyclerView;
        this.rightRecyclerView = rightRecyclerView;
        this.tiledRecyclerView = tiledRecyclerView;
        this.emptyLayout = emptyLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the view bind received, so a binding made from an existing tree gives that tree
        // back.
        return rootView;
    }

    @NonNull
    public static QuecSmartConfigActivityHandConfigBinding inflate(@NonNull LayoutInflater inflater) {
        // The view comes back with no parent, and its layout params are unresolved until the
        // caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecSmartConfigActivityHandConfigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used here only to build layout params; adding to it happens below, only when
        // asked.
        View root = inflater.inflate(R.layout.quec_smart_config_activity_hand_config, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws a NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSmartConfigActivityHandConfigBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout, and each looked-up view must match its parameter's
        // class, or a cast here throws ClassCastException. findViewById searches the whole
        // subtree, so each of these ids must appear once in the layout for the intended view to be
        // bound.
        return new QuecSmartConfigActivityHandConfigBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.topTitle),
                rootView.findViewById(R.id.headerLayout),
                rootView.findViewById(R.id.wifiClosedLayout),
                rootView.findViewById(R.id.wifiClosedIcon),
                rootView.findViewById(R.id.bleClosedIcon),
                rootView.findViewById(R.id.exceptionLayout),
                rootView.findViewById(R.id.exceptionTitleText),
                rootView.findViewById(R.id.exceptionTipText),
                rootView.findViewById(R.id.searchingLayout),
                rootView.findViewById(R.id.searchingIcon),
                rootView.findViewById(R.id.deviceHeaderLayout),
                rootView.findViewById(R.id.deviceCountText),
                rootView.findViewById(R.id.deviceMoreLayout),
                rootView.findViewById(R.id.deviceRecyclerView),
                rootView.findViewById(R.id.slideLayout),
                rootView.findViewById(R.id.hintLayout),
                rootView.findViewById(R.id.byHandText),
                rootView.findViewById(R.id.scrollView),
                rootView.findViewById(R.id.categoryLayout),
                rootView.findViewById(R.id.categoryTitleText),
                rootView.findViewById(R.id.leftRecyclerView),
                rootView.findViewById(R.id.rightRecyclerView),
                rootView.findViewById(R.id.tiledRecyclerView),
                rootView.findViewById(R.id.emptyLayout));
    }
}
