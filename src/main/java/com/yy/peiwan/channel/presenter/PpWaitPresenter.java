/*
 * Supplies the WaitPresenter hooks for the room's companion side. The invite button is always
 * shown but works only for the receiver in the cached room detail. Leaving calls
 * shutDownPeiPeiWait on either page, and the cancel button is offered only on the companion page.
 */
package com.yy.peiwan.channel.presenter;

import com.yy.core.auth.AuthManager;
import com.yy.core.room.RoomCore;
import com.yy.core.room.RoomV2Core;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomUserEntity;

/**
 * The waiting list as the room's companion side sees it: the receiver of the room invites a
 * waiting user or companion to the seat.
 */
public class PpWaitPresenter extends WaitPresenter {

    @Override
    protected void leaveWaitList() {
        // Called for both pages; opt is not checked here.
        RoomV2Core.getInstance().shutDownPeiPeiWait();
    }

    @Override
    public void inviteUser(RoomUserEntity user) {
        if (user == null) {
            return;
        }
        // A user who is not the receiver gets the message and no request is sent.
        if (!isInviteEnabled()) {
            getView().showMessage("只有接待可以邀请上座");
            return;
        }
        // The page decides the role: OPT_PP invites as PeiPei, every other page as Boss.
        int userType = opt == OPT_PP ? RoomV2Core.UserType.PeiPei.mType : RoomV2Core.UserType.Boss.mType;
        // The current user is the operator, and the chosen user is the one moved onto the seat.
        RoomV2Core.getInstance().requestPeiUpDown(AuthManager.getInstance().getUid(),
                RoomCore.getInstance().getCurrentTopSid(), user.uid,
                RoomV2Core.OperType.OpenUpOrder.mType, userType, RoomV2Core.AreaType.OnSeat.mLocation);
    }

    /**
     * Only the room's receiver invites.
     */
    @Override
    public boolean isInviteEnabled() {
        RoomDetailRspInfo detail = RoomV2Core.getInstance().getRoomDetail();
        // Any missing link in the chain, such as detail not loaded yet, gives false.
        return detail != null && detail.channelDetail != null && detail.channelDetail.receiveDetail != null
                && detail.channelDetail.receiveDetail.uid == AuthManager.getInstance().getUid();
    }

    @Override
    public boolean isInviteVisible() {
        return true;
    }

    @Override
    protected boolean canCancel() {
        // On the user page the cancel button stays hidden, even for a user standing in that list.
        return opt == OPT_PP;
    }
}
