package com.yy.peiwan.channel.view;

import com.yy.peiwan.baseui.mvp.MvpView;
import com.yy.peiwan.channel.presenter.ChannelExtraPresenter;

/**
 * The room's overlay: the first-join guide and the waiting-for-payment tip.
 */
public interface ChannelExtraView extends MvpView {
    void showGuide();

    void showTip(boolean show, ChannelExtraPresenter.TypeTip typeTip);
}
