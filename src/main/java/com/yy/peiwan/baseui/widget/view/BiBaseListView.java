/*
 * Extends ListView with a load-more hook driven by a BiOnScrollListener and with load-state
 * changes forwarded to that listener and to an optional DataLoadDisplayer such as a footer.
 * setOnLoadMoreListener creates and attaches a default scroll listener on its first call; that
 * listener then asks this view for getOnLoadMoreListener whenever the scroll state changes. The
 * show methods keep the listener's loading and has-more flags in step with what the displayer
 * shows.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class BiBaseListView extends ListView {
    private BiOnScrollListener scrollListener;
    protected BiBaseListView.LoadMoreListener loadMoreListener;
    /**
     * Default of 3, pushed into every scroll listener this view uses; the listener's own default
     * of 1 applies only until then.
     */
    private int loadMoreOffset = 3;
    protected BiBaseListView.DataLoadDisplayer dataLoadDisplayer;

    public BiBaseListView(Context context) {
        super(context);
    }

    public BiBaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BiBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataLoadDisplayer(BiBaseListView.DataLoadDisplayer displayer) {
        this.dataLoadDisplayer = displayer;
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
        // Created at most once, so later calls only swap the LoadMoreListener that the scroll
        // listener reads through getOnLoadMoreListener.
        if (this.scrollListener == null) {
            this.scrollListener = this.createScrollListener();
            this.attachScrollListener();
        }

        this.scrollListener.setLoadMoreOffset(this.loadMoreOffset);
    }

    private BiOnScrollListener createScrollListener() {
        // Both callbacks are empty; this listener only drives the load-more check built into its
        // base class.
        return new BiOnScrollListener() {
            public void onScrollStateUpdated(AbsListView view, int scrollState) {
            }

            public void onScrollUpdated(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    public void setLoadMoreOffset(int offset) {
        this.loadMoreOffset = offset;
        if (this.scrollListener != null) {
            this.scrollListener.setLoadMoreOffset(this.loadMoreOffset);
        }

    }

    private void attachScrollListener() {
        // Attaching gives the listener the list it reads the adapter count and LoadMoreListener
        // from; without it the listener never asks for more.
        this.scrollListener.attachListView(this);
        this.setOnScrollListener(this.scrollListener);
    }

    public LoadMoreListener getOnLoadMoreListener() {
        return this.loadMoreListener;
    }

    /**
     * Replaces any listener, including the default one; null also clears the ListView's scroll
     * listener.
     */
    public void setBiOnScrollListener(BiOnScrollListener listener) {
        this.scrollListener = listener;
        if (this.scrollListener != null) {
            this.scrollListener.setLoadMoreOffset(this.loadMoreOffset);
            this.attachScrollListener();
        } else {
            this.setOnScrollListener(null);
        }
    }

    public void showLoading() {
        if (this.scrollListener != null) {
            this.scrollListener.showLoading();
        }

        if (this.dataLoadDisplayer != null) {
            this.dataLoadDisplayer.showLoading();
        }

    }

    public void showNoMore() {
        if (this.scrollListener != null) {
            this.scrollListener.showNoMore();
        }

        if (this.dataLoadDisplayer != null) {
            this.dataLoadDisplayer.showNoMore();
        }

    }

    public void showIdle() {
        if (this.scrollListener != null) {
            this.scrollListener.showIdle();
        }

        if (this.dataLoadDisplayer != null) {
            this.dataLoadDisplayer.showIdle();
        }

    }

    public interface DataLoadDisplayer {
        void showLoading();

        void showNoMore();

        void showIdle();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
