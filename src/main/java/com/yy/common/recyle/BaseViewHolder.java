package com.yy.common.recyle;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * A list row (the base of the row holders of BaseRecyclerAdapter, RecycleAdapter and
 * SelectorRecycleViewAdapter); it keeps the row's child views once found.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The child view with this id, looked up in the row only the first time.
     */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public static class Holder extends BaseViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
