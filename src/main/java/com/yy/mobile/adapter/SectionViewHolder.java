package com.yy.mobile.adapter;

import android.view.View;

/**
 * Holds the views of one list row, kept as the row view's tag for reuse.
 */
public class SectionViewHolder {
    public final View itemView;

    public SectionViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
