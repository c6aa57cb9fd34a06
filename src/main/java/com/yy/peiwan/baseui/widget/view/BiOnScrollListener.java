/*
 * Scroll listener that tracks the list's scroll state and the isLoading and hasMore flags, and on
 * each scroll-state change asks the attached list's LoadMoreListener for more data once the last
 * visible row is near the end. Subclasses receive the raw scroll events through onScrollUpdated
 * and onScrollStateUpdated before this class does its own work. BiBaseListView's show methods set
 * the flags, so a request is not repeated while loading or after no more data.
 */
package com.yy.peiwan.baseui.widget.view;

import android.widget.AbsListView;
import android.widget.ListAdapter;

public abstract class BiOnScrollListener implements AbsListView.OnScrollListener {
    private BiOnScrollListener.ScrollState scrollState = BiOnScrollListener.ScrollState.IDLE;
    private boolean isLoading = false;
    private boolean hasMore = true;
    private int loadMoreOffset = 1;
    private BiBaseListView listView;

    private int getLoadMoreOffset() {
        return this.loadMoreOffset;
    }

    public void setLoadMoreOffset(int loadMoreOffset) {
        this.loadMoreOffset = loadMoreOffset;
    }

    private void setScrollState(BiOnScrollListener.ScrollState scrollState) {
        this.scrollState = scrollState;
    }

    public boolean isLoading() {
        return this.isLoading;
    }

    public boolean hasMore() {
        return this.hasMore;
    }

    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void showLoading() {
        this.setHasMore(true);
        this.setLoading(true);
    }

    public void showNoMore() {
        this.setHasMore(false);
        this.setLoading(false);
    }

    public void attachListView(BiBaseListView listView) {
        this.listView = listView;
    }

    public void showIdle() {
        this.setHasMore(true);
        this.setLoading(false);
    }

    /**
     * The load-more check runs only here, on scroll-state changes, not on each onScroll call.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.onScrollStateUpdated(view, scrollState);
        switch(scrollState) {
            case SCROLL_STATE_IDLE:
                this.setScrollState(BiOnScrollListener.ScrollState.IDLE);
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                this.setScrollState(BiOnScrollListener.ScrollState.TOUCH_SCROLL);
                break;
            case SCROLL_STATE_FLING:
                this.setScrollState(BiOnScrollListener.ScrollState.FLING);
        }

        // Null until attachListView has been called or when the list has no LoadMoreListener, so
        // checkLoadMore only runs on an attached list.
        BiBaseListView.LoadMoreListener listener = this.getLoadMoreListener();
        if (listener != null) {
            this.checkLoadMore(view.getLastVisiblePosition(), listener);
        }

    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.onScrollUpdated(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    private void checkLoadMore(int lastVisiblePosition, BiBaseListView.LoadMoreListener listener) {
        ListAdapter adapter = this.listView.getAdapter();
        if (adapter != null) {
            int itemCount = adapter.getCount();
            // Example: 20 items and an offset of 3 trigger loading once the last visible position
            // is 17 or more, and only while not loading and more data is expected.
            if (!this.isLoading() && this.hasMore() && lastVisiblePosition >= itemCount - this.getLoadMoreOffset()) {
                listener.onLoadMore();
            }

        }
    }

    private BiBaseListView.LoadMoreListener getLoadMoreListener() {
        return this.listView != null ? this.listView.getOnLoadMoreListener() : null;
    }

    public abstract void onScrollUpdated(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    public abstract void onScrollStateUpdated(AbsListView view, int scrollState);

    public enum ScrollState {
        TOUCH_SCROLL,
        FLING,
        IDLE
    }
}
