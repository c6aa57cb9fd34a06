package com.yy.peiwan.channel.view;

import com.yy.core.reward.bean.RewardPresentBean;
import com.yy.peiwan.baseui.mvp.MvpView;

import java.util.List;

/**
 * The pay-way popup: the balance, the rewards on offer, and closing once paid.
 */
public interface PayWayView extends MvpView {
    void showRewards(List<RewardPresentBean> rewards);

    void showBalance(String balance);

    void close();
}
