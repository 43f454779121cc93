/*
 * Adds spacing on the left, right and bottom of every RecyclerView item, and on top of the first
 * item only.
 */
package com.galrenex.business.scene.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacesItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        // Add top margin only for the first item
        if (parent.getChildPosition(view) == 0) {
            outRect.top = spacing;
        }
    }
}
