package com.yy.peiwan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one list item. contentLayout is the area an item fills with its own views: the
 * whole item view unless a subclass points it at an inner container.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public View contentLayout;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.contentLayout = itemView;
    }
}
