/*
 * Adds next-page loading on top of the picture-pausing scroll listener. onScrolled records whether
 * the latest scroll step moved down. When scrolling stops after such a step, and a linear layout
 * shows the last item, onLoadMore is called.
 */
package com.yy.common.recyle;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when a list scrolled down comes to rest with its last item in view.
 */
public abstract class EndlessRecycleViewOnScrollListener extends RecycleViewOnScrollListener {

    private boolean scrolledDown;

    public abstract void onLoadMore(RecyclerView recyclerView);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only the latest step counts, so a final upward step or a zero dy clears the flag.
        scrolledDown = dy > 0;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !scrolledDown) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // With 20 items, a last visible position of 19 fires onLoadMore.
        if (lastVisible >= layoutManager.getItemCount() - 1) {
            onLoadMore(recyclerView);
        }
    }
}
