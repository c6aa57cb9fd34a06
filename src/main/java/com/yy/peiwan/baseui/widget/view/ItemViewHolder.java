/*
 * Wraps an item view and keeps each child it finds by id in a SparseArray, so later lookups skip
 * the view tree.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * A holder that finds its child views by id once and keeps them.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // Misses are not stored, so an absent id is searched again on every call.
            if (view != null) {
                views.put(id, view);
            }
        }
        return view;
    }

    /**
     * Same as findView.
     */
    public View getView(int id) {
        return findView(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
