/*
 * Declares the UI callbacks for a channel screen: wait-to-pay prompts, queue counts, order
 * permission, chat visibility, channel name and info updates, adapter messages and menus. As a
 * NotifyListener it is looked up through NotificationCenter, which is how BaseInnerChannelActivity
 * calls changeDispatchItem after a failed channel join.
 */
package com.yy.peiwan.channel.client;

import com.yy.common.notification.NotifyListener;
import com.garvato.core.channel.ChannelInfo;
import com.yy.core.coupon.bean.CouponBean;
import com.yy.core.room.AdapterMessage;
import com.yy.peiwan.channel.presenter.ChannelExtraPresenter;

public interface IChannelUIClient extends NotifyListener {
    void onShowWaitPayUi(ChannelExtraPresenter.TypeTip type);

    void onHideWaitPayUi();

    /**
     * Called with the failed channel's top sid when a join fails with an error code other than
     * 3001.
     */
    void changeDispatchItem(long channelId);

    void closePayWay();

    void callPresentStart();

    void onBossRoomGuid();

    void closeOnlinePage();

    void chooseEditInput();

    void hideWaitList();

    void onUpdateChannelName(String name);

    void onShowCancelOrder(long tips);

    void openCycleMenu(boolean isHead);

    /**
     * 老板麦位点击
     */
    void onBossSeatClick();

    void setCoupConValue(CouponBean bean);

    void callPresentStop();

    void setChatHidden(boolean show);

    void onUpdateChannelInfo(ChannelInfo channelInfo);

    void addMessaageFromAdapter(AdapterMessage message);

    void onToggleAwardIcon(boolean isShow);

    /**
     * @param isShow 如果是true则显示
     */
    void onShowSmallLiving(boolean isShow);

    /**
     * 更新排麦状态
     */
    void onUpdateWaitNum(int waitSuccNum, int waitFailNum, int status);

    /**
     * 更新排麦状态
     */
    void onUpdateWaitNum(int waitSuccNum, int waitFailNum);

    /**
     * 是否允许玩家进入下单环节
     */
    void operationOrder(boolean enable);
}
