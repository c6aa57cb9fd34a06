/*
 * Pages a user's rewards into the adapter. loadRewardList takes the offset from the adapter's
 * count and posts loadRunnable on the main handler. notifyRewardList then replaces the list for
 * offset 0 or appends to it. The loading flag allows one request at a time and makes answers that
 * no request asked for be ignored. A timeout clears loading, so a later call can try again.
 */
package com.yy.peiwan.channel.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.core.reward.RewardClient;
import com.yy.core.reward.RewardCore;
import com.yy.core.reward.bean.RewardListBean;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.adapter.RewardAdapter;
import com.yy.peiwan.channel.view.RewardView;

/**
 * The rewards list of a user in a category, PAGE_SIZE at a time: the next page is asked for from
 * the rewards already shown, after the load-more delay if one was set; a short page ends the list.
 */
public class RewardPresenter extends BasePresenter<RewardView> {

    private static final int PAGE_SIZE = 20;

    private final BaseActivity activity;
    /**
     * Bound to the main looper, so the request runs on the UI thread and onDestroy can remove it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private RewardAdapter adapter;
    private long uid;
    private long categoryId;
    /**
     * Used for a single request and then reset to 0.
     */
    private long loadMoreDelay;
    /**
     * Kept as the offset of the request in flight; notifyRewardList reads it to choose between
     * replacing and appending.
     */
    private int offset;
    private boolean loading;
    private boolean noMore;

    /**
     * Reads uid, categoryId and offset when it runs, not when it is posted.
     */
    private final Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            RewardCore.getInstance().queryRewardList(uid, categoryId, offset, PAGE_SIZE);
        }
    };

    public RewardPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    public void parseArguments(Bundle arguments) {
        if (arguments != null) {
            uid = arguments.getLong("uid");
            // The key is "categoryID", spelled differently from the field.
            categoryId = arguments.getLong("categoryID");
        }
    }

    public void setAdapter(RewardAdapter adapter) {
        this.adapter = adapter;
    }

    /** The next request waits this long (ms), once. */
    public void setLoadMoreDelay(long delay) {
        loadMoreDelay = delay;
    }

    public void loadRewardList() {
        // Once the list has ended, each further call only hides the footer.
        if (loading || noMore || activity == null || activity.isFinishing()) {
            if (noMore && adapter != null) {
                adapter.hideLoadMoreFooter();
            }
            return;
        }
        loading = true;
        // For example, with 40 rewards shown the next request asks from offset 40 and its answer
        // is appended.
        offset = adapter != null ? adapter.getRewardCount() : 0;
        long delay = loadMoreDelay;
        // Reset before posting, so only this request waits.
        loadMoreDelay = 0;
        handler.postDelayed(loadRunnable, delay);
    }

    @NotificationBinding.NotifyObserver(value = RewardClient.class, threadMode = ThreadMode.UI)
    public void notifyRewardList(RewardListBean bean) {
        // An answer that arrives when no request is in flight, for example after a timeout, is
        // dropped.
        if (!loading) {
            return;
        }
        loading = false;
        if (adapter == null) {
            return;
        }
        adapter.hideLoadMoreFooter();
        // A failed result changes neither the list nor noMore, so the next load may retry the same
        // offset.
        if (bean != null && bean.result == 0) {
            if (offset == 0) {
                adapter.setRewards(bean.rewards);
            } else {
                adapter.appendRewards(bean.rewards);
            }
            // For example, 20 rewards may be followed by more, while 7, or a null list, ends the
            // paging.
            noMore = bean.rewards == null || bean.rewards.size() < PAGE_SIZE;
        }
        if (getView() != null) {
            // The empty view shows only while the adapter holds no rewards.
            getView().setEmptyViewVisible(adapter.getRewardCount() == 0);
        }
    }

    @NotificationBinding.NotifyObserver(value = RewardClient.class, threadMode = ThreadMode.UI)
    public void rewardOrderListTimeOut() {
        if (!loading) {
            return;
        }
        loading = false;
        if (adapter != null) {
            adapter.hideLoadMoreFooter();
            if (getView() != null) {
                getView().setEmptyViewVisible(adapter.getRewardCount() == 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        // A delayed request that has not run yet is dropped, so it cannot fire after destroy.
        handler.removeCallbacks(loadRunnable);
        super.onDestroy();
    }
}
