/*
 * Lays out a horizontal, non-reversed row and sets each child's right margin just before it is
 * measured, so the measured size already takes in the gap; the item count comes from the adapter
 * passed in, or from the layout manager's own count when that adapter is null.
 */
package com.yy.peiwan.ui.component;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * A horizontal row that leaves spacingDp between its items (the gap is laid out as each item's
 * right margin, except after the last).
 */
public class SpacingLayoutManager extends LinearLayoutManager {

    private final int spacing;
    private final RecyclerView.Adapter<?> adapter;

    public SpacingLayoutManager(Context context, float spacingDp, RecyclerView.Adapter<?> adapter) {
        super(context, HORIZONTAL, false);
        // The dp gap becomes whole pixels through the display density, cut down by the cast: 8dp
        // at density 1.5 gives 12.
        this.spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics());
        this.adapter = adapter;
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        applySpacing(child);
        super.measureChildWithMargins(child, widthUsed, heightUsed);
    }

    private void applySpacing(View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int position = getPosition(child);
        int count = adapter != null ? adapter.getItemCount() : getItemCount();
        // With three items, positions 0 and 1 get the gap and position 2 gets none.
        params.rightMargin = position < count - 1 ? spacing : 0;
    }
}
