package com.yy.mobile.adapter;

import android.content.Context;

import com.yy.mobile.list.ListItem;

/**
 * A row of the section adapter.
 */
public abstract class BaseSectionItem extends ListItem {

    public BaseSectionItem(Context context, int itemType) {
        super(context, itemType);
    }
}
