/*
 * DefaultChannelBottomPresenter redraws the icons through these calls after each state change, and
 * calls updateWaitingCount only while the user is waiting.
 */
package com.yy.peiwan.channel.view;

import com.yy.peiwan.baseui.mvp.MvpView;
import com.yy.peiwan.channel.presenter.BaseChannelBottomPresenter;

/**
 * The room's bottom bar as its presenter drives it: voice, server and order icons, counts and prompts.
 */
public interface ChannelBottomView extends MvpView {
    void updateVoiceIcon(BaseChannelBottomPresenter.VoiceIconState state);

    void updateServerIcon(BaseChannelBottomPresenter.ServerIconState state);

    void setAwardVisible(boolean show);

    void updateCallingCountdown(long leftTime);

    void setVoiceEnabled(boolean show);

    void showMessage(String msg);

    boolean isOrderWaitingStyle();

    /**
     * Receives the count and the state together, so one call redraws the order icon completely.
     */
    void updateOrderIcon(int waitingCount, BaseChannelBottomPresenter.IconState orderState);

    void showRedDot();

    void hideRedDot();

    void setBottomVisibility(int visible);

    void showMicPermissionDialog();

    void updateWaitingCount(int waitingCount);

    void showCancelOrderDialog();

    boolean isFromBossSeat();
}
