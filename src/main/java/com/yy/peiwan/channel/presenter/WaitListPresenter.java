package com.yy.peiwan.channel.presenter;

import com.yy.common.notification.NotificationBinding;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.view.WaitListView;

/**
 * <p> 等候列表弹窗：the counts of its pages on the tabs (or the single title) and closing it.
 */
public abstract class WaitListPresenter extends BasePresenter<WaitListView> {

    /**
     * A page's list changed: opt 1 users, 2 companions; rank is the current user's place in it.
     */
    @NotificationBinding.NotifyObserver(value = IChannelUIClient.class)
    public void onUpdateWaitNum(int opt, int rank, int count) {
        if (getView() == null) {
            return;
        }
        if (getView().isTabVisible()) {
            if (opt == WaitPresenter.OPT_PP) {
                getView().setPpCount(count);
            } else {
                getView().setUserCount(count);
            }
        } else {
            getView().setSingleTabText(singleTitle(opt, rank, count));
        }
    }

    protected abstract CharSequence singleTitle(int opt, int rank, int count);

    @NotificationBinding.NotifyObserver(value = IChannelUIClient.class)
    public void hideWaitList() {
        if (getView() != null) {
            getView().dismissView();
        }
    }
}
