/*
 * Shows a bottom popup where the user toggles days of the week and confirms them as a
 * comma-separated list of day numbers. setupDays adds seven circular TextViews to daysContainer,
 * each tagged with a Boolean selection flag and its day number string. onClick flips a circle's
 * flag and style, getSelectedDays rebuilds the list from those tags, and the confirm button stores
 * that list and passes the popup to the callback. The selectedDays field only seeds the tags at
 * setup and is rewritten on confirm.
 */
package com.galrenex.business.automate.editauto.timer;

import callback.PopupCallback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.business.automate.R;
import com.galrenex.business.automate.databinding.QuecAutoDayOfWeekDialogBinding;
import com.galrenex.business.automate.editauto.widget.AutoBottomPopup;
import com.galrenex.business.automate.utils.DensityUtils;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;

import time.DefaultTimeProvider;

public class AutoDayOfWeekPop extends AutoBottomPopup<String> implements View.OnClickListener {
    /**
     * These resource ids serve only as keys for View.setTag: daysLayoutId holds the confirmed list
     * on the confirm button, selectedTagKey each circle's Boolean selection flag, dayValueTagKey
     * its day number string.
     */
    public static final int daysLayoutId = R.id.llDays;
    private static final int selectedTagKey = R.id.actionRecyclerView;
    private static final int dayValueTagKey = R.id.ivEffectTimeTypeDay;
    private final PopupCallback callback;
    private String selectedDays;
    private QuecAutoDayOfWeekDialogBinding binding;

    /**
     * The base constructor runs before this body, so setupDays() below relies on binding already
     * having been set from onViewCreated during super().
     */
    public AutoDayOfWeekPop(Context context, String selectedDays, PopupCallback<AutoDayOfWeekPop> callback) {
        super(context, R.layout.quec_auto_day_of_week_dialog, callback);
        setPopupFadeEnable(true);
        this.callback = callback;
        this.selectedDays = selectedDays;
        setupDays();
    }

    /**
     * The result goes into a tag on the clicked button and into selectedDays before the callback
     * runs, so the callback can read either, or call getSelectedDays on the popup it receives.
     */
    private void onConfirmClick(View view){
        view.setTag(daysLayoutId, getSelectedDays());
        selectedDays = getSelectedDays();
        if (callback != null) {
            callback.onPopupAction(AutoDayOfWeekPop.this);
        }
    }

    @SuppressLint("NewApi")
    private void setupDays() {
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())) {
            binding.daysContainer.setBackgroundResource(R.drawable.quec_automate_shape_list_bg_dark);
        } else {
            binding.daysContainer.setBackgroundResource(R.drawable.quec_automate_shape_list_bg);
        }
        // Null becomes "" so the contains checks below cannot fail on null; every day then starts
        // unselected.
        if (TextUtils.isEmpty(selectedDays)) {
            selectedDays = "";
        }
        // Day numbers 1 to 7; refs holds the seven generated view ids so the chain built after the
        // loop can link them.
        String days = "1,2,3,4,5,6,7";
        int[] refs = new int[7];
        int i = 0;
        for (String dayNumber : days.split(",")) {
            String day = DefaultTimeProvider.getDayName(Integer.parseInt(dayNumber));
            TextView textView = new TextView(getContext());
            refs[i] = View.generateViewId();
            textView.setId(refs[i++]);
            textView.setText(day);
            textView.setGravity(Gravity.CENTER);
            // Substring match on the raw string: for "1,3" days 1 and 3 start selected, with white
            // text on the selected circle.
            if (selectedDays.contains(dayNumber)) {
                textView.setTag(selectedTagKey, true);
                textView.setBackgroundResource(R.drawable.quec_automate_shape_circle);
                textView.setTextColor(getContext().getColor(android.R.color.white));
            } else {
                textView.setTag(selectedTagKey, false);
                if (QuecDarkModeUtil.INSTANCE.isDarkMode(getContext())) {
                    textView.setBackgroundResource(R.drawable.quec_automate_shape_circle_dark);
                    textView.setTextColor(getContext().getColor(com.galrenex.ui.config.R.color.W1));
                } else {
                    textView.setBackgroundResource(R.drawable.quec_automate_shape_circle_white);
                    textView.setTextColor(getContext().getColor(R.color.quec_automate_tip));
                }

            }
            int size = DensityUtils.dp2px(getContext(), 40);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(size, size);
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            textView.setLayoutParams(params);
            textView.setTag(dayValueTagKey, dayNumber);
            textView.setOnClickListener(this);
            binding.daysContainer.addView(textView);
        }
        // Cloning after all circles are added lets the chain use their ids; CHAIN_SPREAD_INSIDE
        // pins the first and last circles to the parent edges and spreads the rest between them.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.daysContainer);
        constraintSet.createHorizontalChain(ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.LEFT, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.RIGHT, refs, null, ConstraintSet.CHAIN_SPREAD_INSIDE);
        constraintSet.applyTo(binding.daysContainer);
        binding.confirmButton.setOnClickListener(this::onConfirmClick);
    }

    /**
     * Walks the container's children in index order, appending ",N" for each selected one, then
     * drops the leading comma: days 2 and 5 give ",2,5" and then "2,5"; nothing selected gives "".
     * The Boolean cast relies on every child carrying the selection tag, as the circles from
     * setupDays do.
     */
    public String getSelectedDays() {
        String selectedDays = "";
        for (int i = 0; i < binding.daysContainer.getChildCount(); i++) {
            if ((boolean) binding.daysContainer.getChildAt(i).getTag(selectedTagKey)) {
                selectedDays += "," + binding.daysContainer.getChildAt(i).getTag(dayValueTagKey);
            }
        }
        return selectedDays.replaceFirst(",", "");
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        binding = QuecAutoDayOfWeekDialogBinding.bind(contentView);
    }

    /**
     * Toggles one circle between the selected style and the theme's unselected style, the same
     * styles setupDays applies, and flips the tag that getSelectedDays reads.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        if ((boolean) v.getTag(selectedTagKey)) {
            if (QuecDarkModeUtil.INSTANCE.isDarkMode(getContext())) {
                ((TextView) v).setTextColor(getContext().getColor(com.galrenex.ui.config.R.color.W1));
                v.setBackgroundResource(R.drawable.quec_automate_shape_circle_dark);
            } else {
                ((TextView) v).setTextColor(getContext().getColor(R.color.quec_automate_tip));
                v.setBackgroundResource(R.drawable.quec_automate_shape_circle_white);
            }
            v.setTag(selectedTagKey, false);
        } else {
            v.setBackgroundResource(R.drawable.quec_automate_shape_circle);
            ((TextView) v).setTextColor(getContext().getColor(android.R.color.white));
            v.setTag(selectedTagKey, true);
        }
    }
}
