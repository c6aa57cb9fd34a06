/*
 * Callback contract for reward events. Implementers receive the parsed bean for gift info, channel
 * broadcasts, reward lists and orders. They also get a no-argument call when an order, info or
 * order-list request times out, and a request to show an animation by type and url.
 */
package com.yy.core.reward;

import com.yy.common.notification.NotifyListener;
import com.yy.core.reward.bean.RewardChannelBCBean;
import com.yy.core.reward.bean.RewardGetInfoBean;
import com.yy.core.reward.bean.RewardListBean;
import com.yy.core.reward.bean.RewardOrderBean;

public interface RewardClient extends NotifyListener {
    void notifyRewardGetInfo(RewardGetInfoBean rewardGetInfoBean);

    void notifyRewardChannelBC(RewardChannelBCBean rewardChannelBCBean);

    void notifyRewardList(RewardListBean rewardListBean);

    void notifyRewardOrder(RewardOrderBean rewardOrderBean);

    public void rewardOrderTimeOut();

    void rewardGetInfoTimeOut();

    void rewardOrderListTimeOut();

    void noyifyShowAnimation(int type, String url);
}
