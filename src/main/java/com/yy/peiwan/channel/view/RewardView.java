package com.yy.peiwan.channel.view;

import com.yy.peiwan.baseui.mvp.MvpView;

/**
 * The reward list popup.
 */
public interface RewardView extends MvpView {
    void setEmptyViewVisible(boolean isShow);
}
