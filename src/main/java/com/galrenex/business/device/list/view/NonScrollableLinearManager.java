package com.galrenex.business.device.list.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A vertical list that does not scroll itself: the popup around it shows all its rows. */
public class NonScrollableLinearManager extends LinearLayoutManager {

    public NonScrollableLinearManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
