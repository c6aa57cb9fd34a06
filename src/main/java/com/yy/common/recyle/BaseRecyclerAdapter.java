package com.yy.common.recyle;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are plain views: the subclass makes a row's view and binds it through
 * a holder that finds child views once. The rows come from the adapter's data list (setData) or
 * from the subclass's own getItemCount; a subclass that makes an empty view shows it as the one
 * row while the data list is empty.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_EMPTY = -1;
    private static final int TYPE_ITEM = 0;

    private final List<Object> data = new ArrayList<>();

    /**
     * Whether createEmptyView gives a view, found when the adapter is attached to its list.
     */
    private boolean hasEmptyView;

    protected abstract View createItemView(ViewGroup parent, int viewType);

    /**
     * The row shown while the data list is empty; null (the default) shows no row.
     */
    protected View createEmptyView(ViewGroup parent) {
        return null;
    }

    /**
     * Binds the row at position; by default through bindItem.
     */
    public void bindItemView(BaseViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Binds the row at position; subclasses that keep their rows in the data list override this.
     */
    public void bindItem(com.yy.common.recyle.BaseViewHolder.Holder holder, int position) {
    }

    /**
     * The data of the row at position.
     */
    public Object getItemData(int position) {
        return getItem(position);
    }

    /**
     * Replaces the rows; null empties the list.
     */
    public void setData(List<?> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<Object> getData() {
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
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        hasEmptyView = createEmptyView(recyclerView) != null;
    }

    @Override
    public int getItemCount() {
        return data.isEmpty() && hasEmptyView ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.isEmpty() && hasEmptyView ? TYPE_EMPTY : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == TYPE_EMPTY ? createEmptyView(parent) : createItemView(parent, viewType);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_EMPTY) {
            bindItemView((BaseViewHolder) holder, position);
        }
    }

    /**
     * A row holder of this adapter; getView finds a child view once and keeps it.
     */
    public static class BaseViewHolder extends com.yy.common.recyle.BaseViewHolder.Holder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
