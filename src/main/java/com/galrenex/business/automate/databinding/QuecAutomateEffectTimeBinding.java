/*
 * Holds the views of the effect-time screen: a toolbar, tvSave and tvAllDay, and four rows (start
 * time, end time, repeat and location), each with a container View and a TextView. The only way to
 * get one is inflate(LayoutInflater), which inflates the layout with no parent and passes its root
 * straight to the private constructor, where every view is found once by id.
 */
package com.galrenex.business.automate.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.automate.R;

/**
 * Views of layout quec_automate_effect_time.
 */
public final class QuecAutomateEffectTimeBinding implements ViewBinding {
    private final android.view.View rootView;
    public final androidx.appcompat.widget.Toolbar toolbar;
    /**
     * tvSave and tvAllDay are typed as plain View despite their names, so only View methods reach
     * them without a cast.
     */
    public final android.view.View tvSave;
    public final android.view.View tvAllDay;
    public final android.view.View llStartTime;
    public final android.widget.TextView tvStartTime;
    public final android.view.View llEndTime;
    public final android.widget.TextView tvEndTime;
    public final android.view.View llRepeat;
    public final android.widget.TextView tvRepeat;
    public final android.view.View llLocation;
    public final android.widget.TextView tvLocation;

    private QuecAutomateEffectTimeBinding(@NonNull View rootView) {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
        tvSave = rootView.findViewById(R.id.tvSave);
        tvAllDay = rootView.findViewById(R.id.tvAllDay);
        llStartTime = rootView.findViewById(R.id.llStartTime);
        tvStartTime = rootView.findViewById(R.id.tvStartTime);
        llEndTime = rootView.findViewById(R.id.llEndTime);
        tvEndTime = rootView.findViewById(R.id.tvEndTime);
        llRepeat = rootView.findViewById(R.id.llRepeat);
        tvRepeat = rootView.findViewById(R.id.tvRepeat);
        llLocation = rootView.findViewById(R.id.llLocation);
        tvLocation = rootView.findViewById(R.id.tvLocation);
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecAutomateEffectTimeBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are dropped and nothing is attached;
        // the caller places getRoot() itself.
        return new QuecAutomateEffectTimeBinding(inflater.inflate(R.layout.quec_automate_effect_time, null, false));
    }
}
