/*
 * Adapts a data list to rows and always shows at least one row. While the list is empty,
 * getItemCount gives 1, and that row has the empty type: onCreateEmptyView makes it and nothing
 * binds it. setData replaces the list and redraws. Item rows are bound through onBindItem with a
 * RecycleViewHolder.Holder.
 */
package com.yy.common.recyle;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a data list that shows one empty row while the list is empty.
 */
public abstract class RecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_EMPTY = -1;
    private static final int TYPE_ITEM = 0;

    private final List<Object> data = new ArrayList<>();

    protected abstract View onCreateEmptyView(ViewGroup parent);

    protected abstract View onCreateItemView(ViewGroup parent, int viewType);

    public abstract void onBindItem(RecycleViewHolder.Holder holder, int position);

    /**
     * Replaces the rows; null empties the list.
     */
    public void setData(List<?> items) {
        // Clearing first makes setData a full replace, not an append.
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<Object> getData() {
        // This returns the live list, so changes made through it appear only after a notify call.
        return data;
    }

    public int getDataCount() {
        return data.size();
    }

    /**
     * The item at position; null outside the data (e.g. on the empty row).
     */
    public Object getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // Zero items give 1 row; 3 items give 3 rows.
        return data.isEmpty() ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole list, not on the position: once any data exists, every row
        // is an item row.
        return data.isEmpty() ? TYPE_EMPTY : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == TYPE_EMPTY ? onCreateEmptyView(parent) : onCreateItemView(parent, viewType);
        return new RecycleViewHolder.Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty row is never bound; getItem would return null there.
        if (getItemViewType(position) != TYPE_EMPTY) {
            onBindItem((RecycleViewHolder.Holder) holder, position);
        }
    }
}
