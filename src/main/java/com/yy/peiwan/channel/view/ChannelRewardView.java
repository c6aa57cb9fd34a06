package com.yy.peiwan.channel.view;

import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.peiwan.baseui.mvp.MvpView;

import java.util.List;

/**
 * The room's reward menu: who can be rewarded and whether the menu is usable.
 */
public interface ChannelRewardView extends MvpView {
    void showRewardUsers(List<RoomUserEntity> rewardUsers);

    void setAwardIconVisible(boolean visible);

    void setMenuEnabled(boolean enabled);
}
