package com.yy.peiwan.channel.view;

import com.yy.peiwan.baseui.mvp.MvpView;

/**
 * Plays a reward animation and says when it is over.
 */
public interface ChannelRewardAnimationView extends MvpView {
    void showReward(int rewardType, String nickName);

    void onFinished();
}
