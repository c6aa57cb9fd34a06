/*
 * WaitPresenter drives one page through this interface: refresh, updateList and setCancelVisible
 * on each user list answer, and removeUser when someone leaves.
 */
package com.yy.peiwan.channel.view;

import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.peiwan.baseui.mvp.MvpView;

import java.util.List;

/**
 * One tab of the waiting list.
 */
public interface WaitView extends MvpView {
    void showMessage(String msg);

    int getWaitCount();

    void setCancelVisible(boolean show);

    void refresh();

    int getOpt();

    void updateList(List<RoomUserEntity> userEntityList);

    void removeUser(long uid);
}
