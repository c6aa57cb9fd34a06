package com.yy.common.recyle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A linear layout for a list inside a scroll view: the list takes the height of all its rows and
 * leaves the scrolling to the scroll view around it.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
