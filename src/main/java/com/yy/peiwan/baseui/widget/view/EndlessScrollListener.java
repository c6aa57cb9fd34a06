/*
 * Calls onLoadMore on a downward scroll when the last visible row comes within threshold rows of
 * the end and canLoadMore allows it. It fires on every such scroll event, so the subclass must
 * block repeats through canLoadMore.
 */
package com.yy.peiwan.baseui.widget.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 列表向下滚到距末尾不足threshold项时加载下一页；是否可加载由子类的canLoadMore(缺省即
 * isLoadMoreEnabled)决定，正在加载时子类应返回false，免得重复请求。
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    private final int threshold;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        // The default threshold of 1 starts loading once the second-to-last row is visible.
        this(layoutManager, 1);
    }

    public EndlessScrollListener(LinearLayoutManager layoutManager, int threshold) {
        this.layoutManager = layoutManager;
        this.threshold = threshold;
    }

    public abstract void onLoadMore();

    public boolean isLoadMoreEnabled() {
        return true;
    }

    public boolean canLoadMore() {
        return isLoadMoreEnabled();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Upward scrolls and zero scrolls never load.
        if (dy <= 0) {
            return;
        }
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // For example, with 20 items and threshold 1 the load fires once position 18 is visible.
        // An empty list gives -1 + 1 >= -1, which passes.
        if (lastVisible + threshold >= layoutManager.getItemCount() - 1 && canLoadMore()) {
            onLoadMore();
        }
    }
}
