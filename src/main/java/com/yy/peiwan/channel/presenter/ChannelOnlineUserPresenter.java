/*
 * Handles paging of the online user list. Each page RoomCore reports goes to the view, and a
 * one-shot RxJava timer hides the adapter's loading row if no page comes in time. At most one
 * timer is pending: starting a new one, receiving a page, init and destroy all dispose the
 * previous one first. The adapter is set from outside and is used only by the timeout.
 */
package com.yy.peiwan.channel.presenter;

import android.support.v4.app.FragmentManager;

import com.garvato.core.user.UserInfo;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.adapter.OnlineUserAdapter;
import com.yy.peiwan.channel.view.ChannelOnlineUserView;
import com.yy.peiwan.baseui.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The room's online user list: each page RoomCore reports goes to the view; the loading row
 * goes away when the page comes or, without an answer, when the wait runs out.
 */
public class ChannelOnlineUserPresenter extends BasePresenter<ChannelOnlineUserView> {

    private static final String TAG = "ChannelOnlineUserPresenter";

    private OnlineUserAdapter adapter;
    /**
     * The pending timeout, or null when none is pending.
     */
    private Disposable loadingTimeout;

    public ChannelOnlineUserPresenter(BaseActivity activity, FragmentManager fragmentManager) {
    }

    public void init() {
        // Clears a timeout left from an earlier page request.
        cancelLoadingTimeout();
    }

    public void setAdapter(OnlineUserAdapter adapter) {
        this.adapter = adapter;
    }

    public void startLoadingTimeout(long millis) {
        // Starting again replaces the old timer, so after 5000 ms and then 3000 ms requests, only
        // the 3000 ms timer can fire.
        cancelLoadingTimeout();
        // bindLifecycle ties the timer to the presenter, and the adapter is touched on the main
        // thread.
        loadingTimeout = Observable.timer(millis, TimeUnit.MILLISECONDS)
                .compose(this.<Long>bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        Logger.info(TAG, "online user page timed out");
                        if (adapter != null) {
                            adapter.hideLoadingMore();
                        }
                    }
                });
    }

    private void cancelLoadingTimeout() {
        if (loadingTimeout != null) {
            loadingTimeout.dispose();
            loadingTimeout = null;
        }
    }

    @NotificationBinding.NotifyObserver(value = IRoomClient.class)
    public void onUpdateOnlineUserInfoList(List<UserInfo> userInfoList) {
        // A page arriving in time stops the timeout; the view decides what to do with the loading
        // row.
        cancelLoadingTimeout();
        if (getView() != null) {
            // A null page reaches the view as an empty list, so the view never gets null.
            getView().showUsers(userInfoList != null ? userInfoList : new ArrayList<UserInfo>());
        }
    }

    @Override
    public void onDestroy() {
        // Disposing the timer first keeps it from firing during or after teardown.
        cancelLoadingTimeout();
        super.onDestroy();
        adapter = null;
    }
}
