package com.yy.mobile.list;

import android.content.Context;
import android.view.ViewGroup;

import com.yy.mobile.adapter.SectionViewHolder;

/**
 * One row of a BaseSectionAdapter: it makes the view holder of its type and binds itself to a
 * holder. Rows of the same type share recycled views, so the type must be below the adapter's
 * view type count.
 */
public abstract class ListItem {
    private final Context context;
    private final int itemType;

    public ListItem(Context context, int itemType) {
        this.context = context;
        this.itemType = itemType;
    }

    public Context getContext() {
        return context;
    }

    public int getItemType() {
        return itemType;
    }

    public abstract SectionViewHolder onCreateViewHolder(ViewGroup parent);

    /**
     * position is the row in the list, dataPositionOfSection the row within its section (the
     * run of rows of the same type).
     */
    public void onBindViewHolder(SectionViewHolder holder, int position, int dataPositionOfSection) {
    }

    /**
     * Whether a tap on the row is taken (the adapter's isEnabled).
     */
    public boolean isItemClickable() {
        return false;
    }
}
