/*
 * A LinearLayoutManager whose layout pass never lets IndexOutOfBoundsException escape. Everything
 * else, including orientation and reverse layout, comes from the parent.
 */
package com.dormelin.islamina.customlibraries;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A LinearLayoutManager for lists that the screens clear and refill in place. A layout pass that
 * meets a position the changed list no longer has is dropped instead of crashing; the next
 * notifyDataSetChanged lays the rows out again.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only that exception is caught. It ends the pass with nothing logged, and every other
        // exception still propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
        }
    }
}
