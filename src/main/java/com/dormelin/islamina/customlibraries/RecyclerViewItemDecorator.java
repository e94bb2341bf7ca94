/*
 * Gives every RecyclerView item the same margin on all four sides.
 */
package com.dormelin.islamina.customlibraries;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given number of pixels free on every side of each item.
 */
public class RecyclerViewItemDecorator extends RecyclerView.ItemDecoration {

    private int spacing;

    public RecyclerViewItemDecorator(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The margins add up between neighbours: a spacing of 8 leaves 16 pixels between two items
        // but 8 at the list's edges.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
