package com.yy.peiwan.im.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when a list is scrolled to its end (or, with loadAtTop, to its start).
 * One request at a time: the loading flag is set when the listener is called and cleared by the
 * caller or by the next change of the list's data.
 */
public class ListLoadHelper {

    public interface OnLoadListener {
        void onLoadMore();

        boolean canLoadMore();
    }

    public interface OnLoadMoreListener extends OnLoadListener {
    }

    private final OnLoadListener listener;
    private final boolean loadAtTop;
    private boolean loading;

    public ListLoadHelper(RecyclerView recyclerView, OnLoadListener listener) {
        this(recyclerView, listener, false);
    }

    public ListLoadHelper(RecyclerView recyclerView, OnLoadListener listener, boolean loadAtTop) {
        this.listener = listener;
        this.loadAtTop = loadAtTop;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                checkLoad(rv);
            }
        });
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    loading = false;
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    loading = false;
                }
            });
        }
    }

    private void checkLoad(RecyclerView rv) {
        if (loading || listener == null || !(rv.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
        int count = manager.getItemCount();
        boolean atEdge = loadAtTop
                ? manager.findFirstVisibleItemPosition() <= 0
                : count > 0 && manager.findLastVisibleItemPosition() >= count - 1;
        if (atEdge && listener.canLoadMore()) {
            loading = true;
            listener.onLoadMore();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
