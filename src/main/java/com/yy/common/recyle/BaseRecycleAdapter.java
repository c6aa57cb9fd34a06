/*
 * Adapts a list whose rows are views the subclass makes: onCreateViewHolder wraps the view from
 * onCreateItemView in an ItemHolder, and onBindViewHolder casts the holder back and passes it on
 * to onBindItem.
 */
package com.yy.common.recyle;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list adapter whose rows are plain views the subclass makes and binds.
 */
public abstract class BaseRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract Object getItem(int position);

    public abstract View onCreateItemView(ViewGroup parent, int viewType);

    public abstract void onBindItem(ItemHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(onCreateItemView(parent, viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because each holder this adapter creates is an ItemHolder.
        onBindItem((ItemHolder) holder, position);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
