package com.yy.peiwan.ui.widget;

import android.widget.AbsListView;

/**
 * Paging of a list: set as the list's scroll listener, it asks its LoadMoreListener for the next
 * page when the list stops at its end, and shows "loading" in the StatusLayout footer until the
 * screen says the page came (finishLoadMore and its synonyms).
 */
public class StatusLayoutController implements AbsListView.OnScrollListener {

    /**
     * Callers name the steps differently: the load is onLoadMore or loadMore, the check
     * canLoadMore, shouldLoadMore, checkCanLoadMore or hasMore.
     */
    public interface LoadMoreListener {
        default void onLoadMore() {
            loadMore();
        }

        default void loadMore() {
        }

        default boolean canLoadMore() {
            return shouldLoadMore();
        }

        default boolean shouldLoadMore() {
            return checkCanLoadMore();
        }

        default boolean checkCanLoadMore() {
            return hasMore();
        }

        default boolean hasMore() {
            return true;
        }
    }

    private final StatusLayout statusLayout;
    private LoadMoreListener loadMoreListener;
    private boolean loading;
    private boolean atEnd;

    public StatusLayoutController(StatusLayout statusLayout) {
        this.statusLayout = statusLayout;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && atEnd) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
    }

    private void loadMore() {
        if (loading || loadMoreListener == null || !loadMoreListener.canLoadMore()) {
            return;
        }
        loading = true;
        if (statusLayout != null) {
            statusLayout.showPageLoading();
        }
        loadMoreListener.onLoadMore();
    }

    /**
     * The page came (or failed): the footer goes and the next page may be asked for.
     */
    public void finishLoadMore() {
        loading = false;
        if (statusLayout != null) {
            statusLayout.hideStatus();
        }
    }

    public void onLoadFinished() {
        finishLoadMore();
    }

    public void onLoadComplete() {
        finishLoadMore();
    }

    public void finishLoading() {
        finishLoadMore();
    }

    public void hide() {
        finishLoadMore();
    }
}
