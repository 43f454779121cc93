/*
 * Holds the views of the edit-automation screen, 28 in all: a toolbar, seven containers typed as
 * ViewGroup, nine ImageViews, nine TextViews and two SwipeRecyclerViews, conditionRecyclerView and
 * actionRecyclerView. The private constructor finds each one by id once under the root. Both
 * inflate overloads funnel into bind, which builds the binding, so a binding always reflects the
 * one root it was given. Screens then reach the views through these fields instead of making their
 * own lookups.
 */
package com.galrenex.business.automate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.automate.R;

/**
 * Views of layout quec_automate_edit_automate.
 */
public final class QuecAutomateEditAutomateBinding implements ViewBinding {
    private final android.view.View rootView;
    public final androidx.appcompat.widget.Toolbar toolbar;
    /**
     * Containers are typed as ViewGroup rather than as a concrete layout, so code can show, hide
     * or fill them without knowing which layout class the XML uses.
     */
    public final android.view.ViewGroup llTop;
    public final android.view.ViewGroup llValidTime;
    public final android.view.ViewGroup llValidTimeTop;
    public final android.view.ViewGroup llBottom;
    public final android.view.ViewGroup llHelp;
    public final android.view.ViewGroup rlBigAddCond;
    public final android.view.ViewGroup rlAddAction;
    public final android.widget.ImageView ivValidTimeArrow;
    public final android.widget.ImageView ivValidTimeTopArrow;
    public final android.widget.ImageView ivTip;
    public final android.widget.ImageView ivEditName;
    public final android.widget.ImageView ivAddCondition;
    public final android.widget.ImageView ivAddAction;
    public final android.widget.ImageView ivBigAddCond;
    public final android.widget.ImageView ivBigAddAction;
    public final android.widget.ImageView ivCloseHelp;
    /**
     * TextViews are typed as such so callers can set their text; tvValidTime and tvValidTimeTop
     * come as a pair, as do llValidTime and llValidTimeTop and their arrows.
     */
    public final android.widget.TextView tvValidTime;
    public final android.widget.TextView tvValidTimeTop;
    public final android.widget.TextView tvTest;
    public final android.widget.TextView tvSave;
    public final android.widget.TextView tvDelete;
    public final android.widget.TextView tvSelectedCon;
    public final android.widget.TextView tvConditionTitle;
    public final android.widget.TextView tvNameTop;
    public final android.widget.TextView tvHelpTitle;
    /**
     * Typed as the library's SwipeRecyclerView, so its own methods are reachable without a cast.
     */
    public final com.yanzhenjie.recyclerview.SwipeRecyclerView conditionRecyclerView;
    public final com.yanzhenjie.recyclerview.SwipeRecyclerView actionRecyclerView;

    private QuecAutomateEditAutomateBinding(@NonNull View rootView) {
        this.rootView = (android.view.View) rootView;
        // Every lookup runs once here; if an id is absent from the layout, findViewById returns
        // null and that field stays null.
        toolbar = rootView.findViewById(R.id.toolbar);
        llTop = rootView.findViewById(R.id.llTop);
        llValidTime = rootView.findViewById(R.id.llValidTime);
        llValidTimeTop = rootView.findViewById(R.id.llValidTimeTop);
        llBottom = rootView.findViewById(R.id.llBottom);
        llHelp = rootView.findViewById(R.id.llHelp);
        rlBigAddCond = rootView.findViewById(R.id.rlBigAddCond);
        rlAddAction = rootView.findViewById(R.id.rlAddAction);
        ivValidTimeArrow = rootView.findViewById(R.id.ivValidTimeArrow);
        ivValidTimeTopArrow = rootView.findViewById(R.id.ivValidTimeTopArrow);
        ivTip = rootView.findViewById(R.id.ivTip);
        ivEditName = rootView.findViewById(R.id.ivEditName);
        ivAddCondition = rootView.findViewById(R.id.ivAddCondition);
        ivAddAction = rootView.findViewById(R.id.ivAddAction);
        ivBigAddCond = rootView.findViewById(R.id.ivBigAddCond);
        ivBigAddAction = rootView.findViewById(R.id.ivBigAddAction);
        ivCloseHelp = rootView.findViewById(R.id.ivCloseHelp);
        tvValidTime = rootView.findViewById(R.id.tvValidTime);
        tvValidTimeTop = rootView.findViewById(R.id.tvValidTimeTop);
        tvTest = rootView.findViewById(R.id.tvTest);
        tvSave = rootView.findViewById(R.id.tvSave);
        tvDelete = rootView.findViewById(R.id.tvDelete);
        tvSelectedCon = rootView.findViewById(R.id.tvSelectedCon);
        tvConditionTitle = rootView.findViewById(R.id.tvConditionTitle);
        tvNameTop = rootView.findViewById(R.id.tvNameTop);
        tvHelpTitle = rootView.findViewById(R.id.tvHelpTitle);
        conditionRecyclerView = rootView.findViewById(R.id.conditionRecyclerView);
        actionRecyclerView = rootView.findViewById(R.id.actionRecyclerView);
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecAutomateEditAutomateBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent, so the root's layout_ attributes yield no layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecAutomateEditAutomateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false here; parent only shapes layout params until the root is added
        // below.
        View root = inflater.inflate(R.layout.quec_automate_edit_automate, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true, and then parent must not be null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecAutomateEditAutomateBinding bind(@NonNull View rootView) {
        // bind builds a fresh binding on each call, so two calls on one root give two instances
        // that share the same views.
        return new QuecAutomateEditAutomateBinding(rootView);
    }
}
