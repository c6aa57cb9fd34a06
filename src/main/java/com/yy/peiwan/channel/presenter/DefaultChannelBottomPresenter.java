/*
 * Keeps the bottom bar of an ordinary room in step with the current user's place in the waiting
 * list. It holds that place in the inherited iconState and the room's wait count in waitingCount.
 * startWaiting draws the first state and applies any room detail already cached. After that, the
 * room detail and up/down notifications keep both fields current. stopWaiting changes the state at
 * once, without waiting for the server; the next up/down notification for this user then sets it
 * from the server's answer.
 */
package com.yy.peiwan.channel.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.NotificationCenter;
import com.yy.core.auth.AuthManager;
import com.yy.core.room.RoomV2Core;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.UpDownInfo;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.waitlist.WaitListComponent;
import com.yy.peiwan.util.FragmentUtil;

/**
 * <p> 普通房间（模板0）底部：the order icon takes the user into the room's waiting list and out
 * again; the waiting count follows the room detail.
 */
public class DefaultChannelBottomPresenter extends BaseChannelBottomPresenter {

    private static final String TAG = "DefaultChannelBottomPresenter";

    /**
     * The last wait count heard, from the room detail or from this user's up/down info. It stays 0
     * until one of them arrives.
     */
    private int waitingCount;

    public DefaultChannelBottomPresenter(Activity activity, FragmentManager mFragmentManager) {
        super(activity, mFragmentManager);
    }

    /**
     * The bar as a user first sees it: the order icon, no voice or server icon.
     */
    @Override
    public void startWaiting() {
        iconState = IconState.I_want_order;
        voiceIconState = VoiceIconState.gone;
        getView().updateOrderIcon(waitingCount, iconState);
        getView().updateVoiceIcon(voiceIconState);
        getView().updateServerIcon(ServerIconState.gone);
        getView().setAwardVisible(false);
        // Voice is enabled from isMyRoomCurrent alone, each time the bar is set up again.
        voiceEnabled = RoomV2Core.getInstance().isMyRoomCurrent();
        getView().setVoiceEnabled(voiceEnabled);
        // The detail may have arrived before this presenter was observing, so the cached one is
        // applied now. Because iconState was just set to I_want_order, this only stores
        // waitingCount for the next icon update and does not call updateWaitingCount.
        RoomDetailRspInfo detail = RoomV2Core.getInstance().getRoomDetail();
        if (detail != null) {
            onGetRoomDetailInfo(detail);
        }
    }

    /**
     * The order icon: a waiting user leaves the list, any other asks to order and waits.
     */
    @Override
    public void stopWaiting() {
        // The icon goes back to I_want_order locally right after the leave request is sent.
        if (iconState == IconState.waiting) {
            RoomV2Core.getInstance().shutDownBossSeat(false);
            iconState = IconState.I_want_order;
        } else if (iconState == IconState.order_list) {
            showWaitList();
            return;
        } else {
            // Every other state, I_want_order included, sends an order request and shows waiting
            // before the server answers.
            RoomV2Core.getInstance().openBossUpOrder(false);
            iconState = IconState.waiting;
        }
        getView().updateOrderIcon(waitingCount, iconState);
    }

    @Override
    public void showWaitList() {
        Bundle args = new Bundle();
        // OPT_USER opens the popup on the waiting-users page.
        args.putInt("opt", WaitPresenter.OPT_USER);
        FragmentUtil.showDialogFragment(activity, fragmentManager, args, WaitListComponent.class, "wait_list");
    }

    @Override
    public void hideWaitList() {
        // Broadcast to IChannelUIClient observers; WaitListPresenter.hideWaitList is one of them
        // and dismisses its view.
        NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).hideWaitList();
    }

    @Override
    protected void showOrderUi() {
        voiceIconState = VoiceIconState.cancelOrder;
        getView().updateVoiceIcon(voiceIconState);
        getView().showRedDot();
    }

    @Override
    protected void onOrderCanceled() {
        voiceIconState = VoiceIconState.gone;
        getView().updateVoiceIcon(voiceIconState);
        getView().hideRedDot();
    }

    @NotificationBinding.NotifyObserver(value = IRoomV2Client.class)
    public void onGetRoomDetailInfo(RoomDetailRspInfo roomDetailInfo) {
        // A detail without channelDetail, or one that arrives with no view attached, leaves
        // waitingCount unchanged.
        if (roomDetailInfo == null || roomDetailInfo.channelDetail == null || getView() == null) {
            return;
        }
        waitingCount = roomDetailInfo.channelDetail.waitNum;
        // The count is pushed to the view only while waiting; in any other state it is kept until
        // the next updateOrderIcon.
        if (iconState == IconState.waiting) {
            getView().updateWaitingCount(waitingCount);
        }
    }

    @NotificationBinding.NotifyObserver(value = IRoomV2Client.class)
    public void onGetUpDownInfo(UpDownInfo updownInfo) {
        // Up/down info for other users is ignored, so only the current user's own moves change
        // this icon.
        if (updownInfo == null || getView() == null || updownInfo.uid != AuthManager.getInstance().getUid()) {
            return;
        }
        Logger.info(TAG, "onGetUpDownInfo " + updownInfo);
        waitingCount = updownInfo.waitNum;
        // 1 up, 2 down
        iconState = updownInfo.opeType == 1 ? IconState.waiting : IconState.I_want_order;
        getView().updateOrderIcon(waitingCount, iconState);
    }
}
