package com.yy.common.recyle;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of a grid: top above every row, interval between the columns. With includeEdge the
 * outer sides get the interval too; without it the columns touch the list's sides.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int top;
    private final int interval;
    private final boolean includeEdge;

    public SpaceItemDecoration(int top, int interval, boolean includeEdge) {
        this.top = top;
        this.interval = interval;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;
        if (includeEdge) {
            outRect.left = interval - column * interval / spanCount;
            outRect.right = (column + 1) * interval / spanCount;
        } else {
            outRect.left = column * interval / spanCount;
            outRect.right = interval - (column + 1) * interval / spanCount;
        }
        outRect.top = top;
    }
}
