package com.yy.mobile.plistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The paged list of the app's list screens (com.yy.peiwan.baseui.widget.view.BiBaseListView)
 * under the names these screens call.
 */
public class BiBaseListView extends com.yy.peiwan.baseui.widget.view.BiBaseListView {

    /**
     * Told when the list is scrolled near its end and more may be loaded.
     */
    public interface OnLoadMoreListener extends LoadMoreListener {
    }

    public BiBaseListView(Context context) {
        super(context);
    }

    public BiBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BiBaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showLoadingMore() {
        showLoading();
    }

    /**
     * A load has ended and more may follow.
     */
    public void finishLoadMore() {
        showIdle();
    }

    public void setNoMore() {
        showNoMore();
    }

    public void showNoMoreData() {
        showNoMore();
    }

    public void onLoadingMore() {
        showLoading();
    }

    /**
     * A load has ended and more may follow.
     */
    public void onLoadComplete() {
        showIdle();
    }

    public void loadComplete() {
        showIdle();
    }

    public void onNoMoreData() {
        showNoMore();
    }

    public void markNoMoreData() {
        showNoMore();
    }
}
