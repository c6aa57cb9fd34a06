package com.yy.peiwan.channel.presenter;

import com.yy.common.notification.NotificationBinding;
import com.yy.core.reward.RewardClient;
import com.yy.core.reward.bean.RewardChannelBCBean;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.view.ChannelRewardAnimationView;

/**
 * Plays the reward animation when the channel announces a reward: the present's id picks the
 * animation, the rewarded companion's nickname is shown.
 */
public class ChannelRewardAnimationPresenter extends BasePresenter<ChannelRewardAnimationView> {

    @NotificationBinding.NotifyObserver(value = RewardClient.class)
    public void notifyRewardChannelBC(RewardChannelBCBean bean) {
        if (bean != null && getView() != null) {
            getView().showReward((int) bean.presentID, bean.peipeinick);
        }
    }
}
