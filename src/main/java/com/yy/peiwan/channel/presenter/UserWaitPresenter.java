package com.yy.peiwan.channel.presenter;

import com.yy.core.room.RoomV2Core;
import com.yy.core.room.protocol.RoomUserEntity;

/**
 * The waiting list as a user sees it: he may leave the list he waits in, and invites nobody.
 */
public class UserWaitPresenter extends WaitPresenter {

    @Override
    protected void leaveWaitList() {
        if (opt == OPT_PP) {
            RoomV2Core.getInstance().shutDownPeiPeiWait();
        } else {
            RoomV2Core.getInstance().shutDownBossSeat(false);
        }
    }

    @Override
    public void inviteUser(RoomUserEntity user) {
        getView().showMessage("只有接待可以邀请上座");
    }

    @Override
    public boolean isInviteEnabled() {
        return false;
    }

    @Override
    public boolean isInviteVisible() {
        return false;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }
}
