package com.yy.peiwan.channel.presenter;

import com.yy.common.notification.NotificationBinding;
import com.yy.core.auth.AuthManager;
import com.yy.core.reward.RewardCore;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.channel.order.PayWaySelectComponent;
import com.yy.peiwan.channel.view.ChannelRewardView;
import com.yy.peiwan.baseui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's reward menu: the receiver, the service and the companions of the room detail can be
 * rewarded (never oneself); a tap opens the pay-way popup for the chosen one.
 */
public class ChannelRewardPresenter extends BasePresenter<ChannelRewardView> {

    private final BaseActivity activity;
    private final List<RoomUserEntity> rewardUsers = new ArrayList<>();

    public ChannelRewardPresenter(BaseActivity activity) {
        this.activity = activity;
        // The room's reward broadcasts reach the room from the reward core once it exists.
        RewardCore.getInstance();
    }

    @NotificationBinding.NotifyObserver(value = IRoomV2Client.class)
    public void onGetRoomDetailInfo(RoomDetailRspInfo info) {
        showUsers(info);
    }

    @NotificationBinding.NotifyObserver(value = IRoomV2Client.class)
    public void onRoomDetailInfoBroadcast(RoomDetailRspInfo info) {
        showUsers(info);
    }

    private void showUsers(RoomDetailRspInfo info) {
        if (getView() == null || info == null || info.channelDetail == null) {
            return;
        }
        long myUid = AuthManager.getInstance().getUid();
        rewardUsers.clear();
        addUser(info.channelDetail.serviceDetail, myUid);
        addUser(info.channelDetail.receiveDetail, myUid);
        if (info.channelDetail.ppList != null) {
            for (RoomUserEntity user : info.channelDetail.ppList) {
                addUser(user, myUid);
            }
        }
        getView().showRewardUsers(new ArrayList<>(rewardUsers));
        getView().setAwardIconVisible(!rewardUsers.isEmpty());
        getView().setMenuEnabled(AuthManager.getInstance().isLoggedIn());
    }

    private void addUser(RoomUserEntity user, long myUid) {
        if (user != null && user.uid > 0 && user.uid != myUid) {
            rewardUsers.add(user);
        }
    }

    public void rewardUser(RoomUserEntity item) {
        if (item == null || activity == null) {
            return;
        }
        if (!AuthManager.getInstance().isLoggedIn()) {
            ToastUtils.show("请先登录");
            return;
        }
        // A reward in the room belongs to no order and no skill category.
        PayWaySelectComponent.show(activity, activity.getSupportFragmentManager(), item.uid, 0, 0L);
    }

    /**
     * Forgets the users with the view; the next room detail fills them again.
     */
    public void release() {
        rewardUsers.clear();
    }
}
