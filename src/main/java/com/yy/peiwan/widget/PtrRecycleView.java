/*
 * Wraps a RecyclerView in a pull-to-refresh frame and adds an optional footer that shows either a
 * loading view or a no-more-data tip when the endless scroll listener asks for more. initLayout
 * builds a RelativeLayout content view holding the list and gives the list the fixed id that the
 * static scroll check looks up. The mode decides whether the endless listener is attached. In
 * refresh mode only pull-to-refresh works, while both and both_auto_load_more call the handler's
 * onLoadMore, and both also shows the loading footer. The PtrRecycleViewHandler supplies hasMore
 * and onLoadMore; the isLoadingMore flag, cleared on each refresh and mode change, keeps the
 * no-more tip from reappearing, and callers end either kind of load with finishLoading.
 */
package com.yy.peiwan.widget;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.yy.common.recyle.EndlessRecycleViewOnScrollListener;
import com.yy.common.recyle.RecycleViewOnScrollListener;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.PeiClassicFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * recyclerView下拉刷新
 */
public class PtrRecycleView extends PeiClassicFrameLayout {

    private RelativeLayout contentLayout;
    private RecyclerView recycleView;
    private RecycleViewOnScrollListener autoLoadListener;
    private View loadMoreView;
    private boolean isLoadingMore;
    private PtrRecycleViewHandler handler;

    public PtrRecycleView(Context context) {
        super(context);
        initLayout(context, null, 0);
    }

    public PtrRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs, 0);
    }

    public PtrRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context, attrs, defStyle);
    }

    private void initLayout(Context context, AttributeSet attrs, int defStyle) {
        contentLayout = new RelativeLayout(context, attrs, defStyle);
        addView(contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        recycleView = new RecyclerView(context, attrs, defStyle);
        // The fixed id 256 is how canChildScrollUp finds the list inside the content view, so it
        // must stay in step with that lookup.
        recycleView.setId(256);
        contentLayout.addView(recycleView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Inflates the footer once, attaches it on first use or after removal, and keeps it visible.
     * isShowLoading true shows the loading view and hides the no-more tip; false does the reverse.
     */
    private void updateLoadMoreView(boolean isShowLoading) {
        if (loadMoreView == null) {
            loadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.load_more_view, contentLayout, false);
        }
        if (loadMoreView.getParent() == null) {
            loadMoreView.setVisibility(VISIBLE);
            // The list is then laid out above the footer using the footer's id from its layout.
            contentLayout.addView(loadMoreView);
            ((RelativeLayout.LayoutParams) recycleView.getLayoutParams()).addRule(RelativeLayout.ABOVE, loadMoreView.getId());
        } else {
            loadMoreView.setVisibility(VISIBLE);
        }

        if (isShowLoading) {
            loadMoreView.findViewById(R.id.no_more_data_tips).setVisibility(GONE);
            loadMoreView.findViewById(R.id.loading_more).setVisibility(VISIBLE);
        } else {
            loadMoreView.findViewById(R.id.no_more_data_tips).setVisibility(VISIBLE);
            loadMoreView.findViewById(R.id.loading_more).setVisibility(GONE);
        }
    }

    /**
     * Only detaches the footer; the instance is kept for reuse by updateLoadMoreView.
     */
    private void removeLoadMoreView() {
        if (loadMoreView != null && loadMoreView.getParent() != null) {
            contentLayout.removeView(loadMoreView);
        }
    }


    /**
     * Hides the footer with GONE but keeps it attached. Once the footer is no longer VISIBLE,
     * onLoadMore treats the next request as a fresh load.
     */
    public void init(){
        if (loadMoreView != null && loadMoreView.getParent() != null) {
            loadMoreView.setVisibility(GONE);
        }
    }

    public RecyclerView getRecycleView() {
        return recycleView;
    }

    public void setAdapterAndLayoutManager(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        if (recycleView != null) {
            recycleView.setLayoutManager(layoutManager);
            recycleView.setAdapter(adapter);
        }
    }

    public void setMode(Mode mode) {
        // Listeners are swapped only when moving between refresh and either load-more mode.
        // Switching between both and both_auto_load_more only updates the field and clears
        // isLoadingMore.
        if (this.mode == mode) return;
        // Leaving load-more detaches the endless listener, puts a plain listener in its place and
        // removes the footer.
        if ((this.mode == Mode.both || this.mode == Mode.both_auto_load_more) && mode == Mode.refresh) {
            recycleView.removeOnScrollListener(scrollListener);
            autoLoadListener = new RecycleViewOnScrollListener();
            recycleView.addOnScrollListener(autoLoadListener);
            removeLoadMoreView();
        } else if (this.mode == Mode.refresh && (mode == Mode.both || mode == Mode.both_auto_load_more)) {
            // Entering load-more from refresh attaches the endless listener, which is not
            // registered before this happens.
            recycleView.addOnScrollListener(scrollListener);
            if (autoLoadListener != null) {
                recycleView.removeOnScrollListener(autoLoadListener);
            }
        }
        this.mode = mode;
        isLoadingMore = false;
    }

    public Mode getMode() {
        return this.mode;
    }

    /**
     * Starts in refresh mode, so no load-more listener is attached until setMode switches.
     */
    private Mode mode = Mode.refresh;

    public enum Mode {
        refresh, both, both_auto_load_more
    }

    private RecycleViewOnScrollListener scrollListener = new EndlessRecycleViewOnScrollListener() {
        @Override
        public void onLoadMore(RecyclerView recyclerView) {
            // Requires a handler that reports more data and no refresh in progress. If a refresh
            // is in flight while more data exists, nothing happens.
            if (handler != null && handler.hasMore() && !isRefreshing()) {  // 还有更多；正在刷新时，不加载更多
                // A VISIBLE footer means a load or a tip is already showing, so the handler is not
                // called again until init or finishLoading hides it.
                if (loadMoreView == null || loadMoreView.getVisibility() != View.VISIBLE) {   // 未开始加载更多
                    if (mode == Mode.both) {       // 非自动加载更多
                        updateLoadMoreView(true);
                    }

                    handler.onLoadMore(recyclerView);
                }
            } else if (handler != null && !handler.hasMore()) {   // 没有更多了
                // The no-more tip shows only once. isLoadingMore is set right after it, and only a
                // refresh or a mode change clears it, so hiding the footer two seconds later does
                // not bring the tip back on the next scroll.
                if ((loadMoreView == null || loadMoreView.getVisibility() != View.VISIBLE)   // 未开始加载更多
                        && mode != Mode.refresh && !isLoadingMore) { // 有加载更多功能，且尚未提示没有更多
                    updateLoadMoreView(false);
                    isLoadingMore = true;
                    if (recycleView != null && recycleView.getAdapter() != null) {
                        // Scrolls toward the end of the adapter so the tip below the list comes
                        // into reach.
                        recycleView.smoothScrollToPosition(recycleView.getAdapter().getItemCount());
                    }

                    // A two-second RxJava timer, bound to this view's lifecycle and delivered on
                    // the main thread, hides the tip through init.
                    Observable.timer(2, TimeUnit.SECONDS).compose(com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindView(PtrRecycleView.this))
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            init();
                        }
                    });
                }
            }
        }
    };

    @Deprecated
    @Override
    public void setPtrHandler(final PtrHandler ptrHandler) {
        // Wraps the plain handler only when none is set, and hasMore then keeps its default of
        // true. If a handler already exists, the argument is not wrapped and the existing handler
        // is registered with the frame again.
        if (handler == null) {
            handler = new PtrRecycleViewHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrRecycleView.checkCanDoRefresh(frame, content, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Clearing the flag lets the no-more tip show again after this refresh.
                    isLoadingMore = false;
                    if (ptrHandler != null) {
                        ptrHandler.onRefreshBegin(frame);
                    }
                }
            };
        }

        super.setPtrHandler(handler);
    }

    public void setPtrRecycleViewHandler(final PtrRecycleViewHandler ptrHandler){
        // The handler is kept for hasMore and onLoadMore. The frame gets a wrapper that clears
        // isLoadingMore before passing the refresh start on to the handler.
        this.handler = ptrHandler;
        super.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrRecycleView.checkCanDoRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                isLoadingMore = false;
                if (ptrHandler != null) {
                    ptrHandler.onRefreshBegin(frame);
                }
            }
        });
    }

    /**
     * 结束加载，下拉刷新 自动加载更多
     */
    public void finishLoading() {
        // Ends the frame's refresh state and hides the footer, so one call serves both a finished
        // pull-to-refresh and a finished load-more.
        refreshComplete();
        init();
    }


    public static abstract class PtrRecycleViewHandler implements PtrHandler {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrRecycleView.checkCanDoRefresh(frame, content, header);
        }

        /**
         * Defaults to true, so a handler that does not override it never reaches the no-more-data
         * branch.
         */
        public boolean hasMore() {
            return true;
        }

        public void onLoadMore(RecyclerView recyclerView) {

        }
    }


    public static boolean canChildScrollUp(View v) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (v.findViewById(256) instanceof AbsListView) {
                AbsListView absListView = (AbsListView) v;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView
                        .getPaddingTop());
            } else {
                return v.findViewById(256).getScrollY() > 0;
            }

        } else {
            // canScrollVertically(-1) is true while the list can still move toward its top.
            return v.findViewById(256).canScrollVertically(-1);
        }
    }


    /**
     * Default implement for check can perform pull to refresh
     */
    public static boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
        // Refresh is allowed only when the list with id 256 cannot scroll any further up, that is,
        // when it is at its top.
        return !canChildScrollUp(content);
    }

}
