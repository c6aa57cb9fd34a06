/*
 * A single call gives the view the reward type and the nickname to show.
 */
package com.yy.peiwan.channel.view;

import com.yy.peiwan.baseui.mvp.MvpView;

/**
 * Plays a reward animation.
 */
public interface ChannelRewardAnimationView extends MvpView {
    void showReward(int rewardType, String nickName);
}
